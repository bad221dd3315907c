/*
 * Checks the cart review screen. Two dishes are added from shop 103's menu through MenuCartTest,
 * then each row's plus, minus and remove buttons change the order, and the count, lunchbox fee and
 * total are read after each tap. Removing the last dish must close the review and leave the menu's
 * cart empty.
 */
package com.dradevik.user.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.dradevik.user.ui.activity.ConfirmFoodActivity;
import com.dradevik.user.ui.activity.FoodActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartReviewTest {

	/** Taps the button of the cart review's row (each dish is a text row and a button row). */
	private static void tapRow(AppHost host, int row, int button) throws Exception {
		ViewGroup rows = (ViewGroup) host.current().findViewById(R.id.confrimOrderProductView);
		// Each dish takes two children, its text row and then its button row, so dish n's buttons
		// sit in child 2n+1; for example, dish 1 is child 3.
		rows.getChildAt(row * 2 + 1).findViewById(button).performClick();
		host.run(300);
	}

	@Test
	public void cartReviewChangesCountsAndShowsFeesAndTotal() throws Exception {
		AppHost host = new AppHost();
		MenuCartTest.openShop(host, 103);
		MenuCartTest.tapDish(host, "鲜牛肉粿条", R.id.pro_price_id);
		MenuCartTest.tapDish(host, "牛丸粿条", R.id.pro_price_id);
		Activity review = host.click(R.id.btn_next_order_id);
		assertTrue(review instanceof ConfirmFoodActivity);
		assertTrue(host.texts().containsAll(java.util.Arrays.asList("鲜牛肉粿条", "牛丸粿条", "28.0", "22.0")));
		// 28 + 22, delivery 2, a lunchbox of 1 each.
		assertEquals("¥2.00", MenuCartTest.text(review, R.id.tv_dp_price));
		assertEquals("¥2.00", MenuCartTest.text(review, R.id.tv_lb_price));
		assertEquals("共 2 份", MenuCartTest.text(review, R.id.confirm_num));
		assertEquals("54", MenuCartTest.text(review, R.id.confirm_price));

		// The 22 dish goes up to 3: 28 + 66 + delivery 2 + lunchbox 4 = 100.
		tapRow(host, 1, R.id.btn_pro_plus);
		tapRow(host, 1, R.id.btn_pro_plus);
		assertEquals("共 4 份", MenuCartTest.text(review, R.id.confirm_num));
		assertEquals("¥4.00", MenuCartTest.text(review, R.id.tv_lb_price));
		assertEquals("100", MenuCartTest.text(review, R.id.confirm_price));
		tapRow(host, 1, R.id.btn_pro_cut);
		// One less of the 22 dish: 28 + 44 + 2 + 3 = 77.
		assertEquals("77", MenuCartTest.text(review, R.id.confirm_price));
		// Removing the 28 dish leaves 44 + 2 + 2 = 48.
		tapRow(host, 0, R.id.btn_pro_remove);
		assertEquals("共 2 份", MenuCartTest.text(review, R.id.confirm_num));
		assertEquals("48", MenuCartTest.text(review, R.id.confirm_price));
		// One dish is left, so there is one text row and one button row.
		assertEquals(2, ((ViewGroup) review.findViewById(R.id.confrimOrderProductView)).getChildCount());

		// The last dish removed closes the review; the menu's cart bar is empty.
		tapRow(host, 0, R.id.btn_pro_remove);
		Activity food = host.run(300);
		assertTrue(food instanceof FoodActivity);
		assertEquals("0份", MenuCartTest.text(food, R.id.shopping_number_id));
	}
}
