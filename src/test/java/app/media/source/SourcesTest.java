package app.media.source;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

import app.storage.DocumentEntry;

import com.dan.timelapse.AppTestBase;

import host.LocalDocumentsProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Scalar;
import org.opencv.imgcodecs.Imgcodecs;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SourcesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The native OpenCV library must be loaded before any Mat is made.
        System.loadLibrary(Core.NATIVE_LIBRARY_NAME);
        // Registers the local stub provider, so that URIs with its authority resolve to files in
        // the temporary folder.
        Robolectric.setupContentProvider(LocalDocumentsProvider.class, LocalDocumentsProvider.AUTHORITY);
    }

    private List<DocumentEntry> children(File directory) {
        Uri tree = LocalDocumentsProvider.pick(directory);
        Uri uri = DocumentsContract.buildChildDocumentsUriUsingTree(tree, DocumentsContract.getTreeDocumentId(tree));
        List<DocumentEntry> entries = DocumentEntry.companion.queryChildren(context, uri, tree, false, true);
        // A copy, so the list can be sorted whatever kind of list queryChildren returns.
        entries = new ArrayList<>(entries);
        // The asserts below rely on this order: a.mp4, then b.png, then the folder c.
        entries.sort(new EntryComparator<>());
        return entries;
    }

    @Test
    public void queriesTheDocumentsOfAFolder() throws Exception {
        File directory = folder.newFolder("shots");
        Imgcodecs.imwrite(new File(directory, "b.png").getPath(), new Mat(2, 2, CvType.CV_8UC3));
        AppTestBase.writeVideo(new File(directory, "a.mp4"), 2, 32, 32);
        new File(directory, "c").mkdir();
        List<DocumentEntry> entries = children(directory);
        assertEquals("a.mp4", entries.get(0).name);
        assertTrue(entries.get(0).isVideo);
        assertTrue(entries.get(1).isImage && !entries.get(1).isVideo);
        assertTrue(entries.get(2).isDirectory);
        // The document id is the absolute path, as the provider builds it.
        assertEquals(DocumentsContract.buildDocumentUriUsingTree(LocalDocumentsProvider.pick(directory),
            new File(directory, "b.png").getPath()), entries.get(1).uri);

        // Given a single document's URI, findFirstChild gives that document.
        DocumentEntry first = DocumentEntry.companion.findFirstChild(context, LocalDocumentsProvider.pick(new File(directory, "b.png")));
        assertEquals("b.png", first.name);
    }

    @Test
    public void readsAVideo() throws Exception {
        File file = AppTestBase.writeVideo(folder.newFile("walk.take2.mp4"), 12, 64, 48);
        VideoFileSource source = new VideoFileSource(DocumentEntry.companion.findFirstChild(context, LocalDocumentsProvider.pick(file)));
        // The name drops everything from the first dot: "walk.take2.mp4" gives "walk".
        assertEquals("walk", source.getName());
        assertEquals(List.of(30, 12, 64, 48), List.of(source.getFps(), source.getFrameCount(), source.getWidth(), source.getHeight()));
        int[] frames = {0};
        // The callback returns whether to go on. frames[0]++ < 4 is true for 0 to 3 and false at
        // 4, so it is called 5 times.
        source.forEachFrame((index, count, frame) -> frames[0]++ < 4);
        assertEquals(5, frames[0]);
    }

    @Test
    public void readsAFolderOfImagesInNameOrder() throws Exception {
        File directory = folder.newFolder("sky");
        // The files are written in reverse order, so the test shows that the source orders by
        // name, not by creation.
        for (int i = 2; i >= 0; i--) {
            Imgcodecs.imwrite(new File(directory, "img" + i + ".png").getPath(), new Mat(30, 40, CvType.CV_8UC3, new Scalar(i * 50, 0, 0)));
        }
        ImageSequenceSource source = new ImageSequenceSource(children(directory));
        assertEquals("img0", source.getName());
        // Frame count 3 and size 40x30 come from the images; a folder reports 30 fps.
        assertEquals(List.of(30, 3, 40, 30), List.of(source.getFps(), source.getFrameCount(), source.getWidth(), source.getHeight()));
        List<Integer> blues = new ArrayList<>();
        // imwrite put i*50 in the first (blue) channel of BGR, yet it is read at index 2. So the
        // source hands out frames in RGB order.
        source.forEachFrame((index, count, frame) -> blues.add((int) frame.get(0, 0)[2]));
        assertEquals(List.of(0, 50, 100), blues);

        Ref.ObjectRef<Mat> first = new Ref.ObjectRef<>();
        // The first frame must still hold its data after forEachFrame returns.
        source.forEachFrame(new FrameCloner(first));
        assertEquals(40, first.element.cols());
        assertFalse(first.element.empty());
    }
}
