package unnamed;

import static org.junit.Assert.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;
import org.w3c.dom.Element;

/** Decodes JPEGs made by javax.imageio and compares with imageio's own decode. */
@RunWith(Enclosed.class)
public class JpegDecoderTest {
  static final double MEAN = 7, LINE = 12;
  static final String FORMAT = "javax_imageio_jpeg_image_1.0";

  /** Gradients with a soft bright spot, a soft dark spot and a soft dark band by the left edge. */
  static BufferedImage picture(int w, int h) {
    BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        double u = x / (double) w, v = y / (double) h;
        double spot = 110 * Math.exp(-((u - .6) * (u - .6) + (v - .4) * (v - .4)) * 25);
        double dark = 90 * Math.exp(-((u - .25) * (u - .25) + (v - .7) * (v - .7)) * 40)
            + 60 * Math.exp(-(x - 5) * (x - 5) / 20.0);
        int r = (int) Math.min(255, 90 + 160 * u + spot - dark);
        int g = (int) (40 + 180 * v + spot / 3 - dark / 3);
        int b = (int) (230 - 170 * u - dark);
        im.setRGB(x, y, r << 16 | g << 8 | b);
      }
    }
    return im;
  }

  /** JPEG with luma sampling 1 (4:4:4) or 2 (4:2:0) and a restart interval if > 0. */
  static byte[] jpeg(BufferedImage im, int sampling, int restart) throws Exception {
    ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
    ImageWriteParam param = writer.getDefaultWriteParam();
    param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
    param.setCompressionQuality(0.9f);
    IIOMetadata meta = writer.getDefaultImageMetadata(new ImageTypeSpecifier(im), param);
    Element tree = (Element) meta.getAsTree(FORMAT);
    Element luma = (Element) tree.getElementsByTagName("componentSpec").item(0);
    luma.setAttribute("HsamplingFactor", "" + sampling);
    luma.setAttribute("VsamplingFactor", "" + sampling);
    if (restart > 0) {
      IIOMetadataNode dri = new IIOMetadataNode("dri");
      dri.setAttribute("interval", "" + restart);
      tree.getElementsByTagName("markerSequence").item(0)
          .insertBefore(dri, tree.getElementsByTagName("sos").item(0));
    }
    meta.setFromTree(FORMAT, tree);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageOutputStream ios = ImageIO.createImageOutputStream(out);
    writer.setOutput(ios);
    writer.write(null, new IIOImage(im, null, meta), param);
    ios.close();
    return out.toByteArray();
  }

  /** Decodes the area (x, y, w, h; null: all) to w x h pixels turned by dir; returns them upright as RGB. */
  static int[] decode(byte[] jpg, int w, int h, int dir, int[] area) {
    boolean turned = (dir & 48) != 0;
    PackedImage packed = turned ? new PackedImage(h, w) : new PackedImage(w, h);
    ImageLoader2 loader = new ImageLoader2(new JpegParser(jpg), ImageScaler.class,
        new YuvRowConverter(packed.data, packed.width, packed.height, dir));
    if (area != null) loader.setArea(area[0], area[1], area[2], area[3]);
    loader.run();
    assertNull(loader.error);
    int[] rgb = new int[w * h];
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        int i = dir == 1 ? y * w + x : dir == 128 ? (h - 1 - y) * w + w - 1 - x
            : dir == 16 ? x * h + h - 1 - y : (w - 1 - x) * h + y;
        int c = (i & 1) == 0 ? packed.data[i >> 1] >>> 16 : packed.data[i >> 1] & 0xffff;
        // middle of the 6/5/5-bit step
        rgb[y * w + x] = (c & 0xfc00) << 8 | (c & 0x3e0) << 6 | (c & 0x1f) << 3 | 0x020404;
      }
    }
    return rgb;
  }

  /**
   * Mean abs error per channel (0-2) and that of the worst row or column (3-5) against
   * imageio's decode of the area, area-averaged to w x h.
   */
  static double[] error(int[] rgb, byte[] jpg, int w, int h, int[] area) throws Exception {
    BufferedImage ref = ImageIO.read(new ByteArrayInputStream(jpg));
    if (area != null) ref = ref.getSubimage(area[0], area[1], area[2], area[3]);
    BufferedImage scaled = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
    scaled.getGraphics().drawImage(ref.getScaledInstance(w, h, Image.SCALE_AREA_AVERAGING), 0, 0, null);
    double[] err = new double[6];
    double[][] lines = new double[w + h][3];
    for (int i = 0; i < w * h; i++) {
      for (int k = 0; k < 3; k++) {
        double d = Math.abs((rgb[i] >> 16 - 8 * k & 255) - (scaled.getRGB(i % w, i / w) >> 16 - 8 * k & 255));
        err[k] += d / (w * h);
        lines[i % w][k] += d / h;
        lines[w + i / w][k] += d / w;
      }
    }
    for (double[] line : lines) {
      for (int k = 0; k < 3; k++) err[k + 3] = Math.max(err[k + 3], line[k]);
    }
    return err;
  }

  static void assertClose(String what, double[] err) {
    System.out.printf("%-32s mean abs error R %.2f G %.2f B %.2f, worst line %.2f %.2f %.2f%n",
        what, err[0], err[1], err[2], err[3], err[4], err[5]);
    for (int k = 0; k < 6; k++) assertTrue(what + ": " + Arrays.toString(err), err[k] < (k < 3 ? MEAN : LINE));
  }

  @RunWith(Parameterized.class)
  public static class ScaledTransforms {
    @Parameters(name = "{0}")
    public static Object[] transforms() {
      return new Object[] {ScaleFilter.class, Idct2Point.class, HaarTransform.class, Dct8Butterfly.class,
          IdctTransform.class, Idct3x3.class, LargeFilter.class, PairFilter.class, Idct4x4.class,
          OctFilter.class, FiveFilter.class, DctTransform.class, InverseDct.class, SevenFilter.class,
          Idct8x4.class, Idct8x8.class};
    }

    @Parameter
    public Class<?> transform;

    @Test
    public void targetSizeReachesTransformAndMatches() throws Exception {
      SamplingTransform t = (SamplingTransform) transform.newInstance();
      int w = 16 * t.horizontalFactor, h = 12 * t.verticalFactor;
      assertSame(transform, new TileDecoder(128, 96, w, h, 1).filter.getClass());
      byte[] jpg = jpeg(picture(128, 96), 2, 0);
      assertClose(transform.getSimpleName() + " " + w + "x" + h, error(decode(jpg, w, h, 1, null), jpg, w, h, null));
    }
  }

  public static class Decoding {
    @Test
    public void fullAndReducedSizeWithSamplingAndRestarts() throws Exception {
      for (int[] kind : new int[][] {{2, 0}, {1, 0}, {2, 5}}) {
        byte[] jpg = jpeg(picture(150, 100), kind[0], kind[1]);
        assertEquals(kind[1] > 0, new JpegParser(jpg).restartInterval.restartEnabled);
        for (int[] size : new int[][] {{150, 100}, {61, 41}}) {
          assertClose((kind[0] == 2 ? "4:2:0" : "4:4:4") + ", DRI " + kind[1] + ", " + size[0] + "x" + size[1],
              error(decode(jpg, size[0], size[1], 1, null), jpg, size[0], size[1], null));
        }
      }
    }

    @Test
    public void regionGivesThatRegion() throws Exception {
      byte[] jpg = jpeg(picture(150, 100), 2, 3); // skipped MCUs pass restart markers too
      int[] area = {37, 21, 80, 60};
      for (int[] size : new int[][] {{80, 60}, {30, 22}}) {
        assertClose("area to " + size[0] + "x" + size[1],
            error(decode(jpg, size[0], size[1], 1, area), jpg, size[0], size[1], area));
      }
      // right and bottom edges on the first pixel of an MCU
      byte[] whole = jpeg(picture(160, 96), 2, 0);
      int[] edges = {0, 0, 81, 49};
      assertClose("area to MCU edges", error(decode(whole, 81, 49, 1, edges), whole, 81, 49, edges));
    }

    @Test
    public void rotationsGiveTurnedPicture() throws Exception {
      byte[] jpg = jpeg(picture(150, 100), 2, 0);
      for (int dir : new int[] {1, 16, 128, 32}) {
        assertClose("direction " + dir, error(decode(jpg, 75, 50, dir, null), jpg, 75, 50, null));
      }
    }

    @Test(timeout = 20000)
    public void badInputGivesError() throws Exception {
      byte[] jpg = jpeg(picture(150, 100), 2, 0);
      ByteArrayOutputStream png = new ByteArrayOutputStream();
      ImageIO.write(picture(20, 20), "png", png);
      // cut inside the table segments
      for (byte[] bad : new byte[][] {png.toByteArray(), Arrays.copyOf(jpg, 400)}) {
        Throwable error = null;
        try {
          decode(bad, 30, 20, 1, null);
        } catch (IllegalArgumentException | AssertionError e) {
          error = e;
        }
        assertNotNull(error);
      }
      // no Huffman tables: the parser refuses it
      ByteArrayOutputStream noTables = new ByteArrayOutputStream();
      int pos = 2;
      noTables.write(jpg, 0, pos);
      for (int len; jpg[pos + 1] != (byte) 0xDA; pos += len) {
        len = 2 + ((jpg[pos + 2] & 255) << 8 | jpg[pos + 3] & 255);
        if (jpg[pos + 1] != (byte) 0xC4) noTables.write(jpg, pos, len);
      }
      noTables.write(jpg, pos, jpg.length - pos);
      try {
        new JpegParser(noTables.toByteArray());
        fail("a JPEG without Huffman tables is read");
      } catch (IllegalArgumentException e) {
      }
    }
  }
}
