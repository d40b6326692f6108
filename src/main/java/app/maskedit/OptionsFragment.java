package app.maskedit;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.binding.SettingsLayoutBinding;

import com.dan.timelapse.MainActivity;

/**
 * The settings screen; the settings are kept in the app's preferences as they change.
 */
public final class OptionsFragment extends BaseEditFragment {
    // the settings' keys, in the preferences and in the editor's options
    public static final String H265 = "H265";
    public static final String CROP = "CROP";
    public static final String UHD = "4K";
    public static final String JPEG_QUALITY = "JPEG_QUALITY";

    public SettingsLayoutBinding binding;

    public OptionsFragment(MainActivity activity) {
        super(activity);
    }

    public static int getSetting(Context context, String key) {
        // crop is on and the quality is 95 until they are changed
        int defaultValue = CROP.equals(key) ? 1 : JPEG_QUALITY.equals(key) ? 95 : 0;
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SettingsLayoutBinding.inflate(inflater);
        binding.switchH265.setChecked(getSetting(activity, H265) != 0);
        binding.switchCrop.setChecked(getSetting(activity, CROP) != 0);
        binding.switch4K.setChecked(getSetting(activity, UHD) != 0);
        binding.seekBarJpegQuality.setProgress(getSetting(activity, JPEG_QUALITY));
        binding.txtJpegQuality.setText(String.valueOf(binding.seekBarJpegQuality.getProgress()));

        binding.switchH265.setOnCheckedChangeListener(new H265CheckListener(this));
        binding.switchCrop.setOnCheckedChangeListener(new CropCheckListener(this));
        binding.switch4K.setOnCheckedChangeListener(new OptionCheckListener(this));
        binding.seekBarJpegQuality.setOnSeekBarChangeListener(new ControlChangeListener(this::onOptionChanged));
        return binding.getRoot();
    }

    public final void onOptionChanged() {
        binding.txtJpegQuality.setText(String.valueOf(binding.seekBarJpegQuality.getProgress()));
        activity.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
            .putInt(H265, binding.switchH265.isChecked() ? 1 : 0)
            .putInt(CROP, binding.switchCrop.isChecked() ? 1 : 0)
            .putInt(UHD, binding.switch4K.isChecked() ? 1 : 0)
            .putInt(JPEG_QUALITY, binding.seekBarJpegQuality.getProgress())
            .apply();
    }
}
