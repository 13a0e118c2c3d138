// Stand-in for the app's server: the photo upload of patrols and service visits (/healthy/visitapp/saveDetailPictureImges) and the pictures it stores.
package stubs.server;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * saveDetailPictureImges: imges = the picture as Base64 → data = its path, "/healthy/userfiles/<n>.jpg"
 * (".png" for a PNG), which the app loads as the server address plus the path. The pictures are kept
 * in memory and served under /healthy/userfiles/, with the seed's "userfiles" (name → the colour it is
 * painted in).
 */
final class UploadEndpoints {

    static final String FILES = "/healthy/userfiles/";

    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private int nextId = 1;

    private UploadEndpoints() {
    }

    static void register(StandInServer server) {
        UploadEndpoints e = new UploadEndpoints();
        if (server.seed().has("userfiles")) {
            server.seed().getAsJsonObject("userfiles").entrySet().forEach(f ->
                    e.pictures.put(f.getKey(), InfoCollectEndpoints.paint(f.getValue().getAsString())));
        }
        server.handleFiles(FILES, req -> {
            byte[] bytes = e.pictures.get(req.path().substring(FILES.length()));
            return bytes == null ? null : new StandInServer.Download(bytes, isPng(bytes) ? "image/png" : "image/jpeg");
        });
        server.handle("/healthy/visitapp/saveDetailPictureImges", req -> {
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(req.param("imges"));
            } catch (IllegalArgumentException ex) {
                bytes = new byte[0];
            }
            if (bytes.length == 0) {
                return StandInServer.bFail("图片为空或格式不正确");
            }
            String name = e.nextId++ + (isPng(bytes) ? ".png" : ".jpg");
            e.pictures.put(name, bytes);
            return StandInServer.bOk(FILES + name);
        });
    }

    private static boolean isPng(byte[] bytes) {
        return bytes[0] == (byte) 0x89;
    }
}
