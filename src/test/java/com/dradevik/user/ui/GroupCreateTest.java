/*
 * Creates a group dinner from the discovery tab, checking each refusal on the way. A preset icon
 * is picked first, then replaced by a camera photo that the test writes itself and saves through
 * the crop page. The form is then refused for a missing name, for mismatched passwords, and for a
 * name another group already has, which the server rejects when the time page submits. A valid
 * form creates the group, and a shop that cannot take online payment is refused on the add-shop
 * page. The stored group is checked last for its name, creator, uploaded picture, hashed password,
 * time and shops.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dradevik.user.ui.activity.GroupBuyCreateActivity;
import com.dradevik.user.ui.activity.GroupBuyIconSelectActivity;
import com.dradevik.user.ui.activity.GroupDinnerAddShopActivity;
import com.dradevik.user.ui.activity.GroupDinnerDeatilsAcitivity;
import com.dradevik.user.ui.activity.GroupDinnerSettingTimeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.BackendServer;
import stubserver.GroupArea;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupCreateTest {

	/**
	 * Sets the text directly, with no key events.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The row of the shop in the add-shop list, by its name. */
	static View shopRow(Activity a, String name) {
		// Only rows currently laid out as children are searched, so null means the shop's row is
		// not on screen yet; the test polls on that.
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.lv_group_dinner_add_shop_list)).getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.item_shop_name_id);
			if (tv != null && name.equals(tv.getText().toString()))
				return list.getChildAt(i);
		}
		return null;
	}

	/** The button showing the text, in the view tree. */
	static View button(View v, String text) {
		// Depth-first search that returns the first button in child order whose text matches
		// exactly, or null.
		if (v instanceof android.widget.Button && text.equals(((android.widget.Button) v).getText().toString()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = button(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	public void aGroupIsCreatedWithItsIconPasswordTimeAndShops() throws Exception {
		final GroupArea area = BackendServer.ensureStarted().area(GroupArea.class);
		final AppHost host = new AppHost();
		host.launch();
		host.run(3000);
		LoginSteps.login(host, "13900139201");
		final Activity main = host.click(R.id.action_advs_page_id);
		host.run(1000);
		host.waitUntil("the first-group slot", 15000, () -> main.findViewById(R.id.layout_create_frist_view).isShown());
		host.click(R.id.layout_create_frist_view);
		final Activity create = host.current();
		assertTrue(create instanceof GroupBuyCreateActivity);

		host.click(R.id.rl_create_groupbuy_icon_layout);
		assertTrue(host.current() instanceof GroupBuyIconSelectActivity);
		((ViewGroup) host.current().findViewById(R.id.overlay_icon_three)).getChildAt(0).performClick();
		host.click(R.id.btn_groupbuy_icon_save);
		assertTrue(host.current() == create);
		android.widget.ImageView icon = (android.widget.ImageView) create.findViewById(R.id.img_create_groupbuy_newicon);
		assertEquals(R.drawable.portait_04, org.robolectric.Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

		// Then a photo instead: the camera (played here) writes the picture the icon page asked for.
		host.click(R.id.rl_create_groupbuy_icon_layout);
		Activity icons = host.click(R.id.btn_groupbuy_icon_other);
		android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(300, 200, android.graphics.Bitmap.Config.ARGB_8888);
		photo.eraseColor(android.graphics.Color.rgb(200, 80, 40));
		// The photo goes to the temp path the icon page reads, and it is written before the camera
		// result is delivered, because the page loads the file when the result arrives.
		java.io.FileOutputStream out = new java.io.FileOutputStream(com.dradevik.user.custom.crop.Util.getFileTempPath(icons));
		photo.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		org.robolectric.shadows.ShadowActivity.IntentForResult camera = org.robolectric.Shadows.shadowOf(icons).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// The result carries no data; the picture reaches the page only through the file.
		org.robolectric.Shadows.shadowOf(icons).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Activity crop = host.run(300);
		assertTrue(crop instanceof com.dradevik.user.custom.crop.CropImage);
		button(crop.getWindow().getDecorView(), "保存").performClick();
		host.run(1000);
		assertTrue(host.current() == create);
		// The 300 by 200 photo comes back 200 wide once the crop page saves it.
		assertEquals(200, ((android.graphics.drawable.BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());

		type(create, R.id.et_create_groupbuy_addr, "科苑路15号");
		// With the name still empty, submit stays on the form.
		host.click(R.id.btn_create_groupbuy_submit);
		assertTrue(host.current() == create);
		type(create, R.id.et_create_groupbuy_name, "科兴饭团");
		type(create, R.id.et_create_groupbuy_password, "abc123");
		// The confirmation differs from the password in its last character.
		type(create, R.id.et_create_groupbuy_confirm, "abc124");
		host.click(R.id.btn_create_groupbuy_submit);
		assertEquals("两次输入口令不一致", AppHost.lastToast());
		assertTrue(host.current() == create);

		type(create, R.id.et_create_groupbuy_confirm, "abc123");
		// A name another group has: the time page sends the user back to the name.
		type(create, R.id.et_create_groupbuy_name, "楼下饭团");
		// The clashing group is added on the server after the name is typed, so the clash is found
		// only when the time page submits. Its id later locates the new group.
		final GroupArea.Group other = area.addGroup("13700137091", "楼下饭团", "", 22.80, 114.30);
		host.click(R.id.btn_create_groupbuy_submit);
		host.click(R.id.btn_groupbuy_setting_time_create_submit);
		host.waitUntil("the refusal", 15000, () -> host.current() == create);
		assertEquals(R.drawable.layout_bg_error, org.robolectric.Shadows.shadowOf(
				create.findViewById(R.id.ll_create_groupbuy_name).getBackground()).getCreatedFromResId());
		// The refused attempt created nothing; only the clashing group is stored.
		assertEquals(1, area.groups.size());

		type(create, R.id.et_create_groupbuy_name, "科兴饭团");
		host.click(R.id.btn_create_groupbuy_submit);
		assertTrue(host.current() instanceof GroupDinnerSettingTimeActivity);
		// The morning time defaults to 11:00, and it is stored below as 11:00:00.
		assertEquals("11:00", DiscoveryGroupsTest.text(host.current(), R.id.tv_groupbuy_setting_time_morning));
		host.click(R.id.btn_groupbuy_setting_time_create_submit);
		// Both the stored group and the done dialog are needed before the dialog can be confirmed.
		host.waitUntil("the created group", 15000, () -> area.groups.size() == 2 && ShadowDialog.getLatestDialog() != null);
		host.run(500);
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		done.findViewById(R.id.btn_dialog_groupbuy_submit).performClick();
		host.run(500);

		final Activity add = host.current();
		assertTrue(add instanceof GroupDinnerAddShopActivity);
		host.waitUntil("the shops around", 15000, () -> shopRow(add, "粤港烧腊饭") != null);
		shopRow(add, "粤港烧腊饭").findViewById(R.id.cb_shop_item_select).performClick();
		shopRow(add, "老街黄焖鸡米饭").findViewById(R.id.cb_shop_item_select).performClick();
		host.click(R.id.btn_group_dinner_add_shop_submit);
		// One of the two ticked shops does not take online payment, so submit is refused.
		// Unticking it leaves only the other shop.
		host.waitUntil("the refusal", 10000, () -> "有选中餐厅不支持在线付款".equals(AppHost.lastToast()));
		shopRow(add, "粤港烧腊饭").findViewById(R.id.cb_shop_item_select).performClick();
		host.click(R.id.btn_group_dinner_add_shop_submit);
		host.waitUntil("the group's details", 10000, () -> host.current() instanceof GroupDinnerDeatilsAcitivity);

		// The created group is expected to get the id right after the clashing group.
		GroupArea.Group g = area.groups.get(other.id + 1);
		assertEquals("科兴饭团", g.name);
		assertEquals("13900139201", g.creator);
		// picNum stays 0 for a custom photo; the uploaded picture is fetched from the stub server
		// by the group's id and must keep the cropped width.
		assertEquals(0, g.picNum);
		android.graphics.Bitmap uploaded = android.graphics.BitmapFactory.decodeStream(new java.net.URL(
				"http://user.takeout.example:9090/rrpic/" + g.id + ".jpg").openStream());
		assertEquals(200, uploaded.getWidth());
		// The server stores the MD5 of the typed password, not the text.
		assertEquals(com.dradevik.user.ui.utils.MenuUtils.MD5("abc123"), g.password);
		assertEquals("11:00:00", g.morning);
		// Only the shop still ticked at the final submit is stored.
		assertEquals(Arrays.asList(101L), g.shops);
		assertEquals("科兴饭团", DiscoveryGroupsTest.text(host.current(), R.id.title_name));
	}
}
