/*
 * Shows a two-stage splash screen and then routes the user by saved login state. onCreate reads
 * the Mtoken flag from the MyMashPrefs preferences, applies fonts and starts a MyCount timer. The
 * timer's ticks swap the first splash panel for the second partway through. Its onFinish records
 * welcomepage, opens MainActivity when the flag is true or RegistrationActivity otherwise, and
 * closes the splash. onDestroy cancels the timer, so a splash that is left early does not still
 * open the next screen.
 */
package com.pelmelix.Gets.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.Gets.R;

public class SplashActivity extends Activity  {

    LinearLayout splash_one, splash_second;
    String step, isLogin;

    TextView tv_Mashlogo, tv_serach, tv_examPrep, tv_VirtualText,zamText,tv_ietlsText,tv_assistText;

    Typeface typeface,typefaceOSansLight,typefaceOSansRegular,typefaceOSansSemibold,typefaceOSansBold,typefaceOSansBoldItalic,
            typefaceRoboBold,robotoMedium,typefacecaptcha,sinkinS7b;

    MyCount counter;

    SharedPreferences sharedPreferences;

    /**
     * The same preferences file name the other screens use to read login_token.
     */
    public static final String MyPREFERENCES = "MyMashPrefs";
    SharedPreferences.Editor editor;
    boolean isChecklogin=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);


        sharedPreferences = getApplicationContext().getSharedPreferences(MyPREFERENCES,Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Read once here, so a change to Mtoken during the splash does not affect where onFinish
        // goes.
        isChecklogin = sharedPreferences.getBoolean("Mtoken",false);

        typeface = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-Cn.otf");
        sinkinS7b= Typeface.createFromAsset(getAssets(),"fonts/SinkinSans-700Bold.otf");
        robotoMedium= Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
        typefaceRoboBold= Typeface.createFromAsset(getAssets(),"fonts/Roboto-Bold.ttf");
        typefaceOSansLight = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Light.ttf");
        typefaceOSansRegular = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Regular.ttf");
        typefaceOSansSemibold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Semibold.ttf");
        typefaceOSansBold = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-Bold.ttf");
        typefaceOSansBoldItalic = Typeface.createFromAsset(getAssets(), "fonts/OpenSans-BoldItalic.ttf");

        tv_Mashlogo = (TextView)findViewById(R.id.tv_Mashlogo);
        tv_VirtualText = (TextView)findViewById(R.id.tv_VirtualText);
        tv_serach = (TextView)findViewById(R.id.tv_serach);
        tv_examPrep = (TextView)findViewById(R.id.tv_examPrep);
        zamText = (TextView)findViewById(R.id.textView);
        tv_ietlsText = (TextView)findViewById(R.id.tv_ietlsText);
        tv_assistText = (TextView)findViewById(R.id.tv_assistText);

        tv_Mashlogo.setTypeface(sinkinS7b);
        tv_VirtualText.setTypeface(sinkinS7b);
        tv_serach.setTypeface(robotoMedium);
        tv_examPrep.setTypeface(robotoMedium);
        zamText.setTypeface(typefaceRoboBold);

        tv_ietlsText.setTypeface(typefaceOSansBold);

        splash_one = (LinearLayout)findViewById(R.id.splash_one);
        splash_second = (LinearLayout)findViewById(R.id.splash_second);

        // Runs for 4000 ms with a tick about every 400 ms; onTick decides when the panels swap.
        counter = new MyCount(4000, 400);
        counter.start();
    }

    @Override
    protected void onDestroy() {
        if (counter != null) {
            counter.cancel();
        }
        super.onDestroy();
    }

    public class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // commit writes synchronously, so the flag is stored before the next screen starts.
            editor.putBoolean("welcomepage",true).commit();

            if (isChecklogin) {
                step = sharedPreferences.getString("step",null);
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            } else {
                Intent intent = new Intent(SplashActivity.this, RegistrationActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }

            // finish removes the splash, so Back from the next screen does not return to it.
            finish();
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Counting down from 4000 ms, the first tick with under 2000 ms left comes about
            // halfway, so each panel shows for roughly two seconds; later ticks set the same
            // visibility again.
            if(millisUntilFinished < 2000) {
                splash_one.setVisibility(View.GONE);
                splash_second.setVisibility(View.VISIBLE);
            }
        }
    }

}
