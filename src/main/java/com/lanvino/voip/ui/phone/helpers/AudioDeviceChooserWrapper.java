/*
 * Holds the views of the audio output picker: a container, the speakerphone, Bluetooth and
 * earpiece rows with their icons and labels, and a chevron next to the Bluetooth row.
 * AnnotationParser fills the fields from their @Inject annotations, which pair each field with a
 * view id and ESetting color keys. The constructor runs the parser with false, and recolor runs it
 * again over a parent with true.
 */
package com.lanvino.voip.ui.phone.helpers;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.AnnotationParser;
import com.lanvino.common.uiframework.annotations.Inject;
import com.solmetro.gd.R;

public class AudioDeviceChooserWrapper {
    
    /**
     * This is the only public view, and the rows and their parts are protected, so only subclasses
     * or classes in this package can reach them.
     */
    @Inject(id = R.id.audio_output_picker_container, back = ESetting.ColorCallBackground, tag = 5)
    public LinearLayout container;

    @Inject(id = R.id.audio_output_picker_speakerphone, back = ESetting.ColorBrandDefault, fade = true, fore = ESetting.ColorCallText, tag = 14)
    protected LinearLayout outputSpeakerPhone;

    @Inject(id = R.id.audio_output_picker_speakerphone_imageview, fore = ESetting.ColorCallText)
    protected ImageView outputSpeakerPhone_image;

    @Inject(id = R.id.audio_output_picker_speakerphone_textview, fore = ESetting.ColorCallText)
    protected TextView outputSpeakerPhone_text;
    
    @Inject(id = R.id.audio_output_picker_bluetooth, back = ESetting.ColorBrandDefault, fade = true, fore = ESetting.ColorCallText, tag = 14)
    protected LinearLayout outputBT;
    
    /**
     * The chevron gets the same background, fade and tag settings as the three row layouts. The
     * icon and label views set only a foreground.
     */
    @Inject(id = R.id.audio_output_picker_bluetooth_chevron, fade = true, back = ESetting.ColorBrandDefault, fore = ESetting.ColorCallText, tag = 14)
    protected ImageView btSystemSettings;
    
    @Inject(id = R.id.audio_output_picker_bluetooth_layout, back = ESetting.ColorBrandDefault, fore = ESetting.ColorCallText)
    protected LinearLayout outputBT_holder;
    
    @Inject(id = R.id.audio_output_picker_bluetooth_imageview, fore = ESetting.ColorCallText)
    protected ImageView outputBT_image;
    
    @Inject(id = R.id.audio_output_picker_bluetooth_textview, fore = ESetting.ColorCallText)
    protected TextView outputBT_text;
    
    @Inject(id = R.id.audio_output_picker_earpiece, back = ESetting.ColorBrandDefault, fade = true, fore = ESetting.ColorCallText, tag = 14)
    protected LinearLayout outputEarpiece;

    @Inject(id = R.id.audio_output_picker_earpiece_imageview, fore = ESetting.ColorCallText)
    protected ImageView outputEarpiece_image;

    @Inject(id = R.id.audio_output_picker_earpiece_textview, fore = ESetting.ColorCallText)
    protected TextView outputEarpiece_text;

    public AudioDeviceChooserWrapper(ViewGroup parent) {
        AnnotationParser.parseViews(this, parent, false);
    }

    /**
     * Repeats the constructor's parse over the given parent, with the last flag set to true
     * instead of false.
     */
    public void recolor(ViewGroup parent) {
        AnnotationParser.parseViews(this, parent, true);
    }
}
