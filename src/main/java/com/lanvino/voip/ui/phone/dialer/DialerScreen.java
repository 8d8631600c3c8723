/*
 * Lets the user type a number and call it through the main activity, with the field optionally
 * prefilled from the screen key's instance arguments. The button and field are wired once in
 * onCreate, and the prefill is applied again on each onStart.
 */
package com.lanvino.voip.ui.phone.dialer;

import android.view.View;
import android.widget.EditText;

import com.lanvino.common.SlotUIObserver.ScreenStateStorage;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.voip.ui.MainActivity;
import com.lanvino.voip.ui.base.BaseScreen;
import com.lanvino.voip.ui.base.EScreen;
import com.lanvino.voip.ui.base.EScreenGroup;
import com.solmetro.gd.R;

import java.util.ArrayList;

/** A number field and a call button. The first transition arg, when given, fills the field. */
public class DialerScreen extends BaseScreen {

    private EditText mNumber;

    public DialerScreen(MainActivity mainActivity) {
        super(mainActivity);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.dialer_screen;
    }

    @Override
    public EScreen getScreen() {
        return EScreen.DialerScreen;
    }

    @Override
    public EScreenGroup getScreenGroup() {
        return EScreenGroup.Phone;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mToolbarLeft.setTitle(getMainActivity().getString(R.string.dialer_screen_title));
        mNumber = getScreenLayout().findViewById(R.id.dialer_number);
        getScreenLayout().findViewById(R.id.dialer_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding whitespace is trimmed, so a blank or whitespace-only entry places no
                // call.
                String number = mNumber.getText().toString().trim();
                if (!number.isEmpty())
                    getMainActivity().placeCall(number);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The screen key's instance id list carries the transition arguments; only its first
        // element is used, turned into text with toString, so any object passed gives its string
        // form.
        ArrayList<Object> args = getScreenKey().getScreenInstanceId();
        if (!args.isEmpty() && args.get(0) != null) {
            mNumber.setText(args.get(0).toString());
            // Moves the cursor after the prefilled text so typing continues at its end.
            mNumber.setSelection(mNumber.length());
        }
    }

    @Override
    protected void recolorDialer() {
        addColorViewMapping(R.id.dialer_number, ESetting.None, ESetting.ColorBrandDefault);
        addColorViewMapping(R.id.dialer_call, ESetting.ColorBrandDefault, ESetting.ColorCallText);
    }

    @Override
    protected void onSaveScreenState(ScreenStateStorage.ScreenState oScreenState) {
        // The dialer keeps no state of its own: its number comes with the transition.
    }

    @Override
    protected void onRestoreScreenState(ScreenStateStorage.ScreenState oScreenState) {
        // Nothing saved, see onSaveScreenState.
    }
}
