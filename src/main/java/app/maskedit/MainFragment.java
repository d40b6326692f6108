package app.maskedit;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.media.source.EntryComparator;
import app.media.source.FrameCloner;
import app.media.source.FrameSource;
import app.media.source.ImageSequenceSource;
import app.media.source.VideoFileSource;
import app.media.writer.FrameRecorder;
import app.media.writer.VideoEncoder;
import app.pipeline.AlignFilter;
import app.pipeline.AverageFilter;
import app.pipeline.CenterCropResizer;
import app.pipeline.CrossFadeBlender;
import app.pipeline.EveryNthFilter;
import app.pipeline.FrameAdder;
import app.pipeline.FrameAverager;
import app.pipeline.FrameBundler;
import app.pipeline.FrameCache;
import app.pipeline.FrameConsumer;
import app.pipeline.FrameStacker;
import app.pipeline.LightWeightedAverageFilter;
import app.pipeline.MeanBlender;
import app.pipeline.MertensMerger;
import app.pipeline.SumFilter;
import app.pipeline.WeightedAverageFilter;
import app.pipeline.WeightedAverager;
import app.storage.DocumentEntry;
import app.storage.ParameterMap;
import app.ui.binding.EditorLayoutBinding;
import kotlin.jvm.internal.Ref;

import com.dan.timelapse.MainActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.opencv.core.Mat;

/**
 * The editor: opens a video or a folder of images, and makes a timelapse video or a photo of it
 * with the options its controls set.
 */
public final class MainFragment extends BaseEditFragment {
    public EditorLayoutBinding binding;
    public FrameSource frameSource;
    // the source's first frame, shown by the mask editor
    public Mat previewFrame = new Mat();
    // the mask of the areas to align on; empty aligns on the whole frame
    public final Mat cropMat = new Mat();
    // the options the temp video was made with; null when there is none or it is stale
    public ParameterMap lastOptions;
    // the last and the first stage of the pipeline being run
    public FrameConsumer encoder;
    public FrameConsumer consumerBuffer;
    // counts the passes through the pipeline
    public int passCount;

    public MainFragment(MainActivity activity) {
        super(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = EditorLayoutBinding.inflate(inflater);
        binding.spinnerEffect.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, BlendMode.values()));
        ControlChangeListener listener = new ControlChangeListener(this::updateControls);
        binding.seekBarSpeed.setOnSeekBarChangeListener(listener);
        binding.seekBarEffect.setOnSeekBarChangeListener(listener);
        binding.seekBarFPS.setOnSeekBarChangeListener(listener);
        binding.seekBarDuration.setOnSeekBarChangeListener(listener);
        binding.spinnerEffect.setOnItemSelectedListener(listener);
        binding.spinnerOrientation.setOnItemSelectedListener(listener);
        binding.switchAlign.setOnCheckedChangeListener(new AlignCheckListener(this));
        binding.buttonAlignMask.setOnClickListener(new MaskEditClickListener(this));
        binding.buttonPlayOriginal.setOnClickListener(new PlayVideoClickListener(this));
        binding.buttonPlayGenerated.setOnClickListener(new PlayGeneratedClickListener(this));
        binding.buttonStop.setOnClickListener(new StopClickListener(this));
        binding.video.setOnPreparedListener(MutePlayerListener.INSTANCE);
        updateControls();
        return binding.getRoot();
    }

    // the options of the next output: the editor's controls and the settings
    public final ParameterMap getOptions() {
        ParameterMap options = new ParameterMap();
        options.setInt("SPEED", binding.seekBarSpeed.getProgress() + 1);
        options.setInt("ALIGN", binding.switchAlign.isChecked() ? 1 : 0);
        options.setInt("EFFECT", binding.spinnerEffect.getSelectedItemPosition());
        options.setInt("EFFECT_SIZE", binding.seekBarEffect.getProgress() + 2);
        options.setInt("FPS", binding.seekBarFPS.getProgress() + 1);
        // seconds of the source to use
        options.setInt("DURATION", binding.seekBarDuration.getProgress() + 1);
        options.setInt("ORIENTATION", binding.spinnerOrientation.getSelectedItemPosition());
        for (String key : new String[] {OptionsFragment.H265, OptionsFragment.CROP, OptionsFragment.UHD, OptionsFragment.JPEG_QUALITY}) {
            options.setInt(key, OptionsFragment.getSetting(activity, key));
        }
        return options;
    }

    public final void updateControls() {
        ParameterMap options = getOptions();
        binding.textSpeed.setText(options.getInt("SPEED") + "x");
        binding.textEffect.setText(String.valueOf(options.getInt("EFFECT_SIZE")));
        binding.textFPS.setText(options.getInt("FPS") + " fps");
        binding.textDuration.setText(options.getInt("DURATION") + " s");
        binding.buttonPlayGenerated.setEnabled(frameSource != null);
        binding.buttonAlignMask.setEnabled(binding.switchAlign.isChecked() && !previewFrame.empty());
    }

    public final void pausePreview() {
        binding.video.pause();
    }

    public final File getTempVideoFile() {
        return new File(activity.getCacheDir(), "timelapse.mp4");
    }

    // a new file in the shared media storage, named after the source and the time
    public final File createOutputFile(boolean video) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(
            video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES), "Timelapse");
        folder.mkdirs();
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        return new File(folder, frameSource.getName() + "_" + time + (video ? ".mp4" : ".jpg"));
    }

    // opens the video, or the images of the folder, that the picker returned
    public final void openSource(Uri uri, boolean folder) {
        Context context = activity.getApplicationContext();
        runInBackground("Opening", () -> {
            FrameSource source;
            if (folder) {
                Uri children = DocumentsContract.buildChildDocumentsUriUsingTree(uri, DocumentsContract.getTreeDocumentId(uri));
                List<DocumentEntry> images = new ArrayList<>();
                for (DocumentEntry entry : DocumentEntry.companion.queryChildren(context, children, uri, false, true)) {
                    if (entry.isImage) images.add(entry);
                }
                images.sort(new EntryComparator<>());
                source = new ImageSequenceSource(images);
            } else {
                source = new VideoFileSource(DocumentEntry.companion.findFirstChild(context, uri));
            }
            runOnUiThread(new PlaybackStartAction(this, source));
            return null;
        }, null);
    }

    // makes the source the current one; reset drops the mask and the output of the one before
    public final FrameSource prepareSource(FrameSource source, boolean reset) {
        frameSource = source;
        if (reset) {
            cropMat.release();
            lastOptions = null;
            Ref.ObjectRef<Mat> frame = new Ref.ObjectRef<>();
            source.forEachFrame(new FrameCloner(frame));
            previewFrame = frame.element != null ? frame.element : new Mat();
        }
        return source;
    }

    // shows what the source is, lets the duration take all of it, and plays the original
    public static void startPlayback(MainFragment owner, FrameSource source, boolean play) {
        EditorLayoutBinding binding = owner.binding;
        binding.textInfo.setText(source.getName() + ": " + source.getWidth() + "x" + source.getHeight() + ", "
            + source.getFps() + " fps, " + source.getFrameCount() + " frames");
        int fps = Math.max(1, source.getFps());
        binding.seekBarDuration.setMax((source.getFrameCount() + fps - 1) / fps - 1);
        binding.seekBarDuration.setProgress(binding.seekBarDuration.getMax());
        owner.updateControls();
        if (play) {
            binding.buttonPlayOriginal.performClick();
        }
    }

    // plays the temp video (play) or saves it, after bringing it up to date with the options
    public final void showVideo(boolean play) {
        pausePreview();
        ParameterMap options = getOptions();
        int match = options.compareWith(lastOptions);
        if (match == ParameterMap.NONE) {
            if (play) {
                binding.video.setVideoPath(getTempVideoFile().getAbsolutePath());
                binding.video.start();
            } else {
                runInBackground("Saving", new SaveToGalleryAction(this)::invoke, null);
            }
            return;
        }
        Callable<?> update = match == ParameterMap.NO_FPS_CHANGE
            ? new RemuxAction(this, options)::invoke : new StartExportAction(this, options)::invoke;
        runInBackground(match == ParameterMap.NO_FPS_CHANGE ? "Changing the FPS" : "Generating", update, () -> {
            // an output that failed or was cancelled leaves lastOptions null
            if (lastOptions != null) showVideo(play);
        });
    }

    public final void savePhoto() {
        ParameterMap options = getOptions();
        runInBackground("Generating", () -> {
            generateOutput(this, options, true);
            return null;
        }, null);
    }

    /**
     * Runs the source through the pipeline the options give, into the temp video, or into a photo
     * in the shared media storage.
     */
    public static void generateOutput(MainFragment owner, ParameterMap options, boolean photo) {
        FrameSource source = owner.frameSource;
        File file = photo ? owner.createOutputFile(false) : owner.getTempVideoFile();
        owner.encoder = photo ? new FrameRecorder(file, options.getInt(OptionsFragment.JPEG_QUALITY))
            : new VideoEncoder(file, options.getInt("FPS"), options.getInt(OptionsFragment.H265) != 0);
        int width = options.getInt(OptionsFragment.UHD) != 0 ? 3840 : 1920;
        int height = width * 9 / 16;
        boolean portrait = options.getInt("ORIENTATION") == 1;
        FrameConsumer next = new CenterCropResizer(options.getInt(OptionsFragment.CROP) != 0,
            portrait ? height : width, portrait ? width : height, owner.encoder);
        int size = options.getInt("EFFECT_SIZE");
        switch (BlendMode.values()[options.getInt("EFFECT")]) {
            case AVERAGE: next = new AverageFilter(size, next); break;
            case ENDLESS_AVERAGE: next = new FrameAverager(next); break;
            case AVERAGE_WEIGHTED_FOR_LAST: next = new WeightedAverageFilter(size, next); break;
            case ENDLESS_AVERAGE_WEIGHTED_FOR_LAST: next = new WeightedAverager(next); break;
            case AVERAGE_WEIGHTED_FOR_LIGHT: next = new LightWeightedAverageFilter(size, next); break;
            case ENDLESS_AVERAGE_WEIGHTED_FOR_LIGHT: next = new MeanBlender(next); break;
            case LIGHTEST_PIXELS: next = new FrameBundler(size, next); break;
            case ENDLESS_LIGHTEST_PIXELS: next = new FrameStacker(next); break;
            case ADD: next = new SumFilter(size, next); break;
            case ENDLESS_ADD: next = new FrameAdder(next); break;
            case HDR: next = new MertensMerger(size, next); break;
            case TRANSITION: next = new CrossFadeBlender(size, next); break;
            default: break;
        }
        if (options.getInt("ALIGN") != 0) {
            next = new AlignFilter(owner.cropMat, new FrameCache(), next);
        }
        owner.consumerBuffer = new EveryNthFilter(options.getInt("SPEED"), next);
        new ResetAction(owner).invoke();

        BusyDialog.UiThread.runOnMainThread(EnableCancelAction.INSTANCE);
        int frameLimit = options.getInt("DURATION") * Math.max(1, source.getFps());
        boolean[] cancelled = {false};
        source.forEachFrame((index, count, frame) -> {
            if (BusyDialog.instance.cancelRequested) {
                cancelled[0] = true;
                return false;
            }
            BusyDialog.UiThread.runOnMainThread(new ShowBusyDialogAction("Generating", index, count));
            owner.consumerBuffer.onFrame(index, frame);
            return index + 1 < frameLimit;
        });
        owner.consumerBuffer.finish(cancelled[0]);
        if (!photo) {
            owner.lastOptions = cancelled[0] ? null : options;
        } else if (!cancelled[0]) {
            owner.runOnUiThread(new ToastAction(owner, "Saved: " + file.getAbsolutePath()));
        }
    }

    // runs the work off the UI thread behind the busy dialog, then done (if any) on the UI thread
    public final void runInBackground(String message, Callable<?> work, Runnable done) {
        BusyDialog.UiThread.runOnMainThread(new ShowBusyDialogAction(message, -1, 0));
        new Thread(() -> {
            try {
                work.call();
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(new ToastAction(this, "Failed !"));
            }
            // the dialog goes first, as done may show one of its own
            activity.runOnUiThread(() -> {
                DismissDialogAction.INSTANCE.invoke();
                new RefreshAction(this).invoke();
                if (done != null) done.run();
            });
        }).start();
    }
}
