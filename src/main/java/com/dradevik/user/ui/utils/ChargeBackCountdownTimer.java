/*
 * Counts down what is left of a one-hour window in one-second ticks. Each tick greys the button
 * and shows the remaining time as mm:ss plus a fixed suffix; the finish clears the text, tags the
 * button 0 and restores the green background.
 */
package com.dradevik.user.ui.utils;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

import com.dradevik.user.ui.R;
import com.dradevik.user.ui.dialog.DianMessageDialog;

public class ChargeBackCountdownTimer extends CountDownTimer {


   public static final long MAX_TIME = 60*60*1000l;
   public static final long COUNTDOWN_TIME=1000l;
   private TextView tv;
   private Button  btn ;

   private DianMessageDialog dialog ;

   public ChargeBackCountdownTimer(long millisInFuture, long countDownInterval) {
       super(millisInFuture, countDownInterval);
   }

   public ChargeBackCountdownTimer(DianMessageDialog dialog , Button btn ,TextView tv , long millisInFuture) {
       // The argument is time already elapsed, not time remaining: 3,000,000 ms (50 min) elapsed
       // leaves 600,000 ms to count.
       super(MAX_TIME -millisInFuture, COUNTDOWN_TIME);
       this.tv=tv;
       this.btn=btn;
       this.dialog=dialog;
   }

   @Override
   public void onFinish() {
       tv.setText("");
       btn.setTag(0);
       btn.setBackgroundResource(R.drawable.btn_order_green_bg_css);
   }

   @Override
   public void onTick(long millisUntilFinished) {
       btn.setBackgroundResource(R.drawable.btn_gray_ccc_clicked_999_css);
       String min;
       // Minutes are neither capped nor wrapped: 605,000 ms gives 605 s, which is 10 min and 5 s,
       // shown as 10:05.
       int minTemp=(int) ((millisUntilFinished / 1000) / 60);
       if(minTemp>=10){
           min= minTemp+"";
       }else{
           min= "0"+minTemp;
       }

       String s;
       int secondTemp=(int) ((millisUntilFinished / 1000) % 60);
       if(secondTemp>=10){
           s= secondTemp+"";
       }else{
           s="0"+secondTemp;
       }


       tv.setText(min + ":" + s + " 分钟后可申请退款");
       // The dialog is closed only on a tick reporting one second or less, and only when one was
       // given and is showing.
       if(millisUntilFinished <=1000l && dialog!=null && dialog.isShowing()){
           dialog.dismiss();
       }

   }

}
