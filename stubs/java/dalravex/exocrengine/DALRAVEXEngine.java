/*
 * Stand-in for the card OCR engine (dalravex.engine / dalravex.exocrengine), which no registry
 * serves: only the members the app calls (dalravex.cards.CardScanner). The real engine's methods
 * are native; here they are plain Java with the same signatures.
 *
 * Reading text off a card is a device job, so the card in front of the camera is simulated. Its
 * printed fields come from Java system properties:
 *
 *   ID card (held when helper96156.ocr.idcard.number is set), items 0-5:
 *     helper96156.ocr.idcard.name      item 0, name
 *     helper96156.ocr.idcard.sex       item 1, sex ("男" or "女")
 *     helper96156.ocr.idcard.nation    item 2, nation
 *     helper96156.ocr.idcard.birth     item 3, birth date as yyyyMMdd
 *     helper96156.ocr.idcard.address   item 4, address
 *     helper96156.ocr.idcard.number    item 5, ID number
 *
 *   Tong card (held when helper96156.ocr.tongcard.number is set and no ID card is), items 0-3:
 *     helper96156.ocr.tongcard.number  item 0, card number
 *     helper96156.ocr.tongcard.bank    item 3, bank card number
 *     (items 1 and 2 are not read by the app and are left empty)
 *
 * Set the properties of one card at a time; an unset field is read as empty text. With neither
 * number set no card is in view: nothing is recognised and nativeRecoCardNV21 returns null.
 */
package dalravex.exocrengine;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.nio.charset.Charset;

public final class DALRAVEXEngine {

    public static final String PROPERTY_PREFIX_IDCARD = "helper96156.ocr.idcard.";
    public static final String PROPERTY_PREFIX_TONGCARD = "helper96156.ocr.tongcard.";

    private static final Charset GBK = Charset.forName("GBK");

    /** Orientation values the caller passes as the card direction. */
    private static final int DIRECTION_PORTRAIT_UPSIDE_DOWN = 2;
    private static final int DIRECTION_LANDSCAPE_RIGHT = 3;
    private static final int DIRECTION_LANDSCAPE_LEFT = 4;

    /** Which edges of the card the last recognition found. */
    public static boolean leftDetected;
    public static boolean topDetected;
    public static boolean rightDetected;
    public static boolean bottomDetected;

    private DALRAVEXEngine() {
    }

    /**
     * Sharpness of the luma plane of an NV21 frame inside the rect: the standard deviation of the
     * absolute diagonal differences of each pixel's neighbours. Blurred frames score low.
     */
    public static float nativeGetFocusScore(byte[] data, int width, int height,
                                            int left, int top, int right, int bottom) {
        int x0 = Math.max(left, 1);
        int y0 = Math.max(top, 1);
        int x1 = Math.min(right, width - 1);
        int y1 = Math.min(bottom, height - 1);
        if (x1 <= x0 || y1 <= y0) {
            return 0f;
        }
        double sum = 0;
        double sumOfSquares = 0;
        for (int y = y0; y < y1; y++) {
            int offset = y * width + x0;
            for (int x = x0; x < x1; x++) {
                int d = (0xFF & data[offset - width - 1]) + (0xFF & data[offset + width + 1])
                        - (0xFF & data[offset - width + 1]) - (0xFF & data[offset + width - 1]);
                d = Math.abs(d);
                sum += d;
                sumOfSquares += (double) d * d;
                offset++;
            }
        }
        double count = (double) (x1 - x0) * (y1 - y0);
        double mean = sum / count;
        return (float) Math.sqrt(Math.max(0d, sumOfSquares / count - mean * mean));
    }

    /**
     * Recognises the card inside the rect of an NV21 frame. When a card is in view, writes the
     * result as NUL-terminated GBK XML into xmlBuf (at most bufLen bytes) and returns the card's
     * image cut from the frame and turned upright for the direction; otherwise, or when the result
     * does not fit the buffer, returns null. The caller's
     * pageType is written back as the result's pagetype, typeId as its cardtypeid.
     */
    public static Bitmap nativeRecoCardNV21(byte[] data, byte[] xmlBuf, int bufLen, int pageType,
                                            int typeId, int width, int height,
                                            float horSlop, float verSlop,
                                            int left, int top, int right, int bottom,
                                            int direction) {
        String[][] items = cardInView();
        boolean found = items != null;
        leftDetected = found;
        topDetected = found;
        rightDetected = found;
        bottomDetected = found;
        if (!found) {
            return null;
        }

        Rect rect = new Rect(Math.max(left, 0), Math.max(top, 0),
                Math.min(right, width), Math.min(bottom, height));
        if (rect.width() <= 0 || rect.height() <= 0) {
            return null;
        }

        String itemRect = rect.left + "," + rect.top + "," + rect.right + "," + rect.bottom;
        StringBuilder xml = new StringBuilder();
        xml.append("<?xml version=\"1.0\" encoding=\"GBK\"?>");
        xml.append("<CARD cardtypeid=\"").append(typeId)
                .append("\" pagetype=\"").append(pageType).append("\"><CONTENT>");
        for (int i = 0; i < items.length; i++) {
            xml.append("<OCRItem ItemID=\"").append(i)
                    .append("\" KeyWord=\"").append(escape(items[i][0]))
                    .append("\" OCRText=\"").append(escape(items[i][1]))
                    .append("\" rect=\"").append(itemRect).append("\"/>");
        }
        xml.append("</CONTENT></CARD>");
        byte[] bytes = xml.toString().getBytes(GBK);
        int capacity = Math.min(bufLen, xmlBuf.length);
        // The result and its terminating NUL must fit the caller's buffer.
        if (bytes.length + 1 > capacity) {
            return null;
        }

        System.arraycopy(bytes, 0, xmlBuf, 0, bytes.length);
        xmlBuf[bytes.length] = 0;
        return cutCard(data, width, height, rect, direction);
    }

    /**
     * The items (keyword, text) of the card described by the system properties, or null when no
     * card is in view.
     */
    private static String[][] cardInView() {
        if (System.getProperty(PROPERTY_PREFIX_IDCARD + "number") != null) {
            return new String[][]{
                    {"姓名", idCard("name")},
                    {"性别", idCard("sex")},
                    {"民族", idCard("nation")},
                    {"出生", idCard("birth")},
                    {"住址", idCard("address")},
                    {"公民身份号码", idCard("number")},
            };
        }
        if (System.getProperty(PROPERTY_PREFIX_TONGCARD + "number") != null) {
            return new String[][]{
                    {"卡号", tongCard("number")},
                    {"", ""},
                    {"", ""},
                    {"银行卡号", tongCard("bank")},
            };
        }
        return null;
    }

    private static String idCard(String field) {
        return System.getProperty(PROPERTY_PREFIX_IDCARD + field, "");
    }

    private static String tongCard(String field) {
        return System.getProperty(PROPERTY_PREFIX_TONGCARD + field, "");
    }

    private static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    out.append("&amp;");
                    break;
                case '<':
                    out.append("&lt;");
                    break;
                case '>':
                    out.append("&gt;");
                    break;
                case '"':
                    out.append("&quot;");
                    break;
                default:
                    out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Cuts the rect out of the NV21 frame and rotates it upright: upside down by 180 degrees,
     * landscape right by 90, landscape left by 270. The pixels are converted from YUV here, so no
     * image codec is needed.
     */
    private static Bitmap cutCard(byte[] data, int width, int height, Rect rect, int direction) {
        int frameSize = width * height;
        if (data.length < frameSize + frameSize / 2) {
            return null;
        }
        int[] pixels = new int[rect.width() * rect.height()];
        for (int y = rect.top; y < rect.bottom; y++) {
            for (int x = rect.left; x < rect.right; x++) {
                int uv = frameSize + (y >> 1) * width + (x & ~1);
                int luma = Math.max((0xFF & data[y * width + x]) - 16, 0) * 1192;
                int v = (0xFF & data[uv]) - 128;
                int u = (0xFF & data[uv + 1]) - 128;
                int r = clamp(luma + 1634 * v);
                int g = clamp(luma - 833 * v - 400 * u);
                int b = clamp(luma + 2066 * u);
                pixels[(y - rect.top) * rect.width() + (x - rect.left)] =
                        0xFF000000 | (r << 6 & 0xFF0000) | (g >> 2 & 0xFF00) | (b >> 10 & 0xFF);
            }
        }
        Bitmap card = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
        card.setPixels(pixels, 0, rect.width(), 0, 0, rect.width(), rect.height());
        int degrees;
        if (direction == DIRECTION_PORTRAIT_UPSIDE_DOWN) {
            degrees = 180;
        } else if (direction == DIRECTION_LANDSCAPE_RIGHT) {
            degrees = 90;
        } else if (direction == DIRECTION_LANDSCAPE_LEFT) {
            degrees = 270;
        } else {
            degrees = 0;
        }
        if (degrees == 0) {
            return card;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(card, 0, 0, card.getWidth(), card.getHeight(), matrix, true);
    }

    /** Keeps a fixed-point colour value (10 fraction bits) within 0..255 << 10. */
    private static int clamp(int value) {
        return Math.min(Math.max(value, 0), 0x3FFFF);
    }
}
