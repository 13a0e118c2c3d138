// Stand-in for the app's server: the information collection jobs (business base info, promotions, questionnaire, promotion photos, service agreement) and the pictures they hold.
package stubs.server;

import static stubs.server.PolicyConsultEndpoints.API;
import static stubs.server.PolicyConsultEndpoints.byKey;
import static stubs.server.PolicyConsultEndpoints.fileId;
import static stubs.server.PolicyConsultEndpoints.html;
import static stubs.server.PolicyConsultEndpoints.shopByCode;
import static stubs.server.PolicyConsultEndpoints.shopByTel;
import static stubs.server.PolicyConsultEndpoints.str;
import static stubs.server.PolicyConsultEndpoints.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Over seed "serviceShops", "shopBaseInfo" (by providerCode), "promotions", "propagatePictures" (by providerCode),
 * "questionnaires", "questionnaireAnswers" and "serviceAgreement". Every picture is kept by its id and served at
 * /healthy/upload/&lt;id&gt;.jpg: a seed picture is painted in its "color", an uploaded one is the Base64 the app
 * sent (arg "+" sent as %2B). A new or replaced picture, and changed text, wait for review (state 0).
 * <ul>
 * <li>merchantApp/getRegister (arg0 tel) → A {baseState, reserveConfirmation, desc, bussinessLicence, reserve,
 * reserveProtocol, picurl [{picid, thumbnailUrl, state}] or ""}; SU_SetRecord (arg0 providerCode, arg1 "2" with
 * bussinessLicence and desc, or "3" with reserve and reserveProtocol "true"/"false"); saveImges (arg0
 * providerCode, arg1 Base64; at most 5), updateImges (arg0, arg1 picId, arg2 Base64), deleteImges (arg0
 * picId).</li>
 * <li>merchantApp/queryRecord (arg0 page size, arg1 page from 0, arg2 providerCode) → A {recordCount, data [{id,
 * status, title, startTime, endTime, beforePrice, afterPrice, desc, picUrl [{picId, url}]}]} (strResult {} on
 * failure); Promotion_SetRecord (shopNumber, id when editing, title, describ, startTime, endTime, beforePrice,
 * afterPrice) → A the id; promotionSetRecordImg (arg0, arg1 id, arg2 Base64), updateRecordImg (arg0, arg1 id,
 * arg2 picId, arg3 Base64), deleteRecordImg (arg0, arg1 id, arg2 picId), deleteRecord (arg0 tel, arg1 id).</li>
 * <li>merchantApp/ProblemGetPageData (arg0 providerCode) → A {data [{id, title, detailurl}]}: the questionnaires the
 * shop has not answered; the form page under /healthy/f/question/, whose fnSave(providerCode) posts the answers
 * to /healthy/f/questionSave (id, shop, answers "i,j,..."; no token) and calls control.onResult.</li>
 * <li>merchantApp/Propagate_GetRecord (arg0 providerCode) → A [{type, des, thumbnailUrl, url, picId, state}];
 * propagateSetFacePic, SetBSPPic, SetDXPic, SetCNSPic, SetPOSPic, SetGETerPic (arg0 providerCode, arg1 Base64,
 * arg2 des) set the picture of type facade, signboard, lamphouse, commitment, POS, poster.</li>
 * <li>/healthy/f/getBjtAppSAgreement.html?id=providerCode: the service agreement page of the shop.</li>
 * </ul>
 */
final class InfoCollectEndpoints {

    private static final String UPLOAD = API + "/upload/";
    private static final String APP = API + "/merchantApp/";
    private static final int MAX_PICTURES = 5;

    private final JsonObject seed;
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private int nextId = 1;

    private InfoCollectEndpoints(JsonObject seed) {
        this.seed = seed;
    }

    static void register(StandInServer server) {
        InfoCollectEndpoints e = new InfoCollectEndpoints(server.seed());
        e.paintSeedPictures();
        server.handleFiles(UPLOAD, req -> {
            byte[] bytes = e.pictures.get(req.path().substring(UPLOAD.length()).replaceAll("\\.jpg$", ""));
            return bytes == null ? null : new StandInServer.Download(bytes, bytes[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
        });
        server.handle(APP + "getRegister", e::baseInfo);
        server.handle(APP + "SU_SetRecord", e::setBaseInfo);
        server.handle(APP + "saveImges", req -> e.addPicture(e.licences(req.param("arg0")), "picid", req.param("arg1")));
        server.handle(APP + "updateImges", req -> e.replacePicture(e.licences(req.param("arg0")), "picid",
                req.param("arg1"), req.param("arg2")));
        server.handle(APP + "deleteImges", e::deleteLicence);
        server.handle(APP + "queryRecord", e::promotions);
        server.handle(APP + "Promotion_SetRecord", e::savePromotion);
        server.handle(APP + "promotionSetRecordImg", req -> e.addPicture(e.promotionPictures(req), "picId", req.param("arg2")));
        server.handle(APP + "updateRecordImg", req -> e.replacePicture(e.promotionPictures(req), "picId",
                req.param("arg2"), req.param("arg3")));
        server.handle(APP + "deleteRecordImg", e::deletePromotionPicture);
        server.handle(APP + "deleteRecord", e::deletePromotion);
        server.handle(APP + "ProblemGetPageData", e::questionnaires);
        server.handleFiles(API + "/f/question/", e::questionnairePage);
        server.handleOpen(API + "/f/questionSave", e::answer);
        server.handle(APP + "Propagate_GetRecord", e::propagatePictures);
        String[][] kinds = {{"FacePic", "facade"}, {"BSPPic", "signboard"}, {"DXPic", "lamphouse"},
                {"CNSPic", "commitment"}, {"POSPic", "POS"}, {"GETerPic", "poster"}};
        for (String[] kind : kinds) {
            server.handle(APP + "propagateSet" + kind[0], req -> e.setPropagatePicture(req, kind[1]));
        }
        server.handleFiles(API + "/f/getBjtAppSAgreement.html", e::agreement);
    }

    // ---- pictures ----

    /** A small picture in one colour (PNG). */
    static byte[] paint(String color) {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private void paintSeedPictures() {
        for (Map.Entry<String, JsonElement> shop : seed.getAsJsonObject("shopBaseInfo").entrySet()) {
            for (JsonElement p : shop.getValue().getAsJsonObject().getAsJsonArray("pictures")) {
                pictures.put(str(p.getAsJsonObject(), "picid"), paint(str(p.getAsJsonObject(), "color")));
            }
        }
        for (JsonElement promotion : seed.getAsJsonArray("promotions")) {
            for (JsonElement p : promotion.getAsJsonObject().getAsJsonArray("pictures")) {
                pictures.put(str(p.getAsJsonObject(), "picId"), paint(str(p.getAsJsonObject(), "color")));
            }
        }
        for (Map.Entry<String, JsonElement> shop : seed.getAsJsonObject("propagatePictures").entrySet()) {
            for (JsonElement p : shop.getValue().getAsJsonArray()) {
                pictures.put(str(p.getAsJsonObject(), "picId"), paint(str(p.getAsJsonObject(), "color")));
            }
        }
    }

    /** The picture the app sent, or null when it is empty or not Base64. */
    private static byte[] decode(String base64) {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(base64);
            return bytes.length == 0 ? null : bytes;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private String store(byte[] bytes) {
        String id = "pic" + nextId++;
        while (pictures.containsKey(id)) {
            id = "pic" + nextId++;
        }
        pictures.put(id, bytes);
        return id;
    }

    private JsonObject addPicture(JsonArray list, String idKey, String base64) {
        if (list == null) {
            return StandInServer.aFail("商户或促销信息不存在");
        }
        if (list.size() >= MAX_PICTURES) {
            return StandInServer.aFail("最多上传" + MAX_PICTURES + "张图片");
        }
        byte[] bytes = decode(base64);
        if (bytes == null) {
            return StandInServer.aFail("图片内容为空");
        }
        JsonObject picture = new JsonObject();
        picture.addProperty(idKey, store(bytes));
        picture.addProperty("state", 0);
        list.add(picture);
        return StandInServer.aOk(str(picture, idKey));
    }

    private JsonObject replacePicture(JsonArray list, String idKey, String id, String base64) {
        JsonObject picture = list == null ? null : byKey(list, idKey, id);
        if (picture == null) {
            return StandInServer.aFail("图片不存在");
        }
        byte[] bytes = decode(base64);
        if (bytes == null) {
            return StandInServer.aFail("图片内容为空");
        }
        pictures.put(id, bytes);
        picture.addProperty("state", 0);
        return StandInServer.aOk("");
    }

    private boolean removePicture(JsonArray list, String idKey, String id) {
        JsonObject picture = list == null ? null : byKey(list, idKey, id);
        if (picture == null) {
            return false;
        }
        list.remove(picture);
        pictures.remove(id);
        return true;
    }

    // ---- business base info ----

    /** The shop's base info, made empty on first use; null when there is no such shop. */
    private JsonObject baseInfoOf(String code) {
        if (shopByCode(seed, code) == null) {
            return null;
        }
        JsonObject all = seed.getAsJsonObject("shopBaseInfo");
        if (!all.has(code)) {
            JsonObject info = new JsonObject();
            for (String key : new String[] {"bussinessLicence", "desc", "baseState", "reserveConfirmation", "reserve",
                    "reserveProtocol"}) {
                info.addProperty(key, "");
            }
            info.add("pictures", new JsonArray());
            all.add(code, info);
        }
        return all.getAsJsonObject(code);
    }

    private JsonArray licences(String code) {
        JsonObject info = baseInfoOf(code);
        return info == null ? null : info.getAsJsonArray("pictures");
    }

    private JsonObject baseInfo(StandInServer.Request req) {
        JsonObject shop = shopByTel(seed, req.param("arg0"));
        if (shop == null) {
            return StandInServer.aFail("未找到该手机号的商家信息");
        }
        JsonObject info = baseInfoOf(str(shop, "providerCode"));
        JsonObject result = new JsonObject();
        for (String key : new String[] {"baseState", "reserveConfirmation", "desc", "bussinessLicence", "reserve",
                "reserveProtocol"}) {
            result.addProperty(key, str(info, key));
        }
        JsonArray list = new JsonArray();
        for (JsonElement p : info.getAsJsonArray("pictures")) {
            JsonObject item = new JsonObject();
            item.addProperty("picid", str(p.getAsJsonObject(), "picid"));
            item.addProperty("thumbnailUrl", UPLOAD + str(p.getAsJsonObject(), "picid") + ".jpg");
            item.add("state", p.getAsJsonObject().get("state"));
            list.add(item);
        }
        if (list.size() > 0) {
            result.add("picurl", list);
        } else {
            result.addProperty("picurl", "");
        }
        return StandInServer.aOk(result);
    }

    private JsonObject setBaseInfo(StandInServer.Request req) {
        JsonObject info = baseInfoOf(req.param("arg0"));
        if (info == null) {
            return StandInServer.aFail("商户不存在");
        }
        if (req.param("arg1").equals("2")) {
            String licence = req.param("bussinessLicence").trim();
            String desc = req.param("desc").trim();
            if (licence.isEmpty() || desc.isEmpty()) {
                return StandInServer.aFail("营业执照名称和简介不能为空");
            }
            info.addProperty("bussinessLicence", licence);
            info.addProperty("desc", desc);
            info.addProperty("baseState", "0");
        } else if (req.param("arg1").equals("3")) {
            String reserve = req.param("reserve");
            String protocol = req.param("reserveProtocol");
            if (!reserve.matches("true|false") || !protocol.matches("true|false")) {
                return StandInServer.aFail("预约设置不正确");
            }
            info.addProperty("reserve", reserve);
            info.addProperty("reserveProtocol", protocol);
            info.addProperty("reserveConfirmation", "0");
        } else {
            return StandInServer.aFail("未知的修改类型：" + req.param("arg1"));
        }
        return StandInServer.aOk("");
    }

    private JsonObject deleteLicence(StandInServer.Request req) {
        for (Map.Entry<String, JsonElement> shop : seed.getAsJsonObject("shopBaseInfo").entrySet()) {
            if (removePicture(shop.getValue().getAsJsonObject().getAsJsonArray("pictures"), "picid", req.param("arg0"))) {
                return StandInServer.aOk("");
            }
        }
        return StandInServer.aFail("图片不存在");
    }

    // ---- promotions ----

    private JsonObject promotion(String code, String id) {
        JsonObject promotion = byKey(seed.getAsJsonArray("promotions"), "id", id);
        return promotion != null && str(promotion, "shopNumber").equals(code) ? promotion : null;
    }

    private JsonArray promotionPictures(StandInServer.Request req) {
        JsonObject promotion = promotion(req.param("arg0"), req.param("arg1"));
        return promotion == null ? null : promotion.getAsJsonArray("pictures");
    }

    private JsonObject promotions(StandInServer.Request req) {
        int size = toInt(req.param("arg0"));
        int page = toInt(req.param("arg1"));
        String code = req.param("arg2");
        if (shopByCode(seed, code) == null) {
            return StandInServer.a(-1, new JsonObject(), "商户不存在");
        }
        if (size < 1 || page < 0) {
            return StandInServer.a(-1, new JsonObject(), "分页参数错误");
        }
        JsonArray mine = new JsonArray();
        for (JsonElement p : seed.getAsJsonArray("promotions")) {
            if (str(p.getAsJsonObject(), "shopNumber").equals(code)) {
                mine.add(p);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = page * size; i < Math.min(mine.size(), (page + 1) * size); i++) {
            JsonObject p = mine.get(i).getAsJsonObject();
            JsonObject item = new JsonObject();
            for (String key : new String[] {"id", "status", "title", "startTime", "endTime", "beforePrice", "afterPrice",
                    "desc"}) {
                item.add(key, p.get(key));
            }
            JsonArray pics = new JsonArray();
            for (JsonElement pic : p.getAsJsonArray("pictures")) {
                JsonObject picture = new JsonObject();
                picture.addProperty("picId", str(pic.getAsJsonObject(), "picId"));
                picture.addProperty("url", UPLOAD + str(pic.getAsJsonObject(), "picId") + ".jpg");
                pics.add(picture);
            }
            item.add("picUrl", pics);
            data.add(item);
        }
        JsonObject result = new JsonObject();
        result.addProperty("recordCount", mine.size());
        result.add("data", data);
        return StandInServer.aOk(result);
    }

    private JsonObject savePromotion(StandInServer.Request req) {
        String code = req.param("shopNumber");
        if (shopByCode(seed, code) == null) {
            return StandInServer.aFail("商户不存在");
        }
        String title = req.param("title").trim();
        String start = req.param("startTime");
        String end = req.param("endTime");
        BigDecimal before = price(req.param("beforePrice"));
        BigDecimal after = price(req.param("afterPrice"));
        if (title.isEmpty() || req.param("describ").trim().isEmpty()) {
            return StandInServer.aFail("商品名称和介绍不能为空");
        }
        if (!start.matches("\\d{4}-\\d{2}-\\d{2}") || !end.matches("\\d{4}-\\d{2}-\\d{2}") || start.compareTo(end) > 0) {
            return StandInServer.aFail("促销时间不正确");
        }
        if (before == null || after == null || after.compareTo(before) > 0) {
            return StandInServer.aFail("打折前后的价格不正确");
        }
        JsonObject promotion;
        if (req.has("id")) {
            promotion = promotion(code, req.param("id"));
            if (promotion == null) {
                return StandInServer.aFail("促销信息不存在");
            }
        } else {
            promotion = new JsonObject();
            String id = "S" + nextId++;
            while (byKey(seed.getAsJsonArray("promotions"), "id", id) != null) {
                id = "S" + nextId++;
            }
            promotion.addProperty("id", id);
            promotion.addProperty("shopNumber", code);
            promotion.add("pictures", new JsonArray());
            seed.getAsJsonArray("promotions").add(promotion);
        }
        promotion.addProperty("status", 1);
        promotion.addProperty("title", title);
        promotion.addProperty("desc", req.param("describ").trim());
        promotion.addProperty("startTime", start + " 00:00:00");
        promotion.addProperty("endTime", end + " 00:00:00");
        promotion.addProperty("beforePrice", before);
        promotion.addProperty("afterPrice", after);
        return StandInServer.aOk(str(promotion, "id"));
    }

    private static BigDecimal price(String s) {
        try {
            BigDecimal price = new BigDecimal(s.trim());
            return price.signum() < 0 ? null : price;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private JsonObject deletePromotionPicture(StandInServer.Request req) {
        return removePicture(promotionPictures(req), "picId", req.param("arg2")) ? StandInServer.aOk("")
                : StandInServer.aFail("图片不存在");
    }

    private JsonObject deletePromotion(StandInServer.Request req) {
        JsonObject shop = shopByTel(seed, req.param("arg0"));
        JsonObject promotion = shop == null ? null : promotion(str(shop, "providerCode"), req.param("arg1"));
        if (promotion == null) {
            return StandInServer.aFail("促销信息不存在");
        }
        for (JsonElement p : promotion.getAsJsonArray("pictures")) {
            pictures.remove(str(p.getAsJsonObject(), "picId"));
        }
        seed.getAsJsonArray("promotions").remove(promotion);
        return StandInServer.aOk("");
    }

    // ---- questionnaire ----

    private boolean answered(String code, String id) {
        for (JsonElement a : seed.getAsJsonArray("questionnaireAnswers")) {
            if (str(a.getAsJsonObject(), "shop").equals(code) && str(a.getAsJsonObject(), "id").equals(id)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject questionnaires(StandInServer.Request req) {
        String code = req.param("arg0");
        if (shopByCode(seed, code) == null) {
            return StandInServer.aFail("商户不存在");
        }
        JsonArray data = new JsonArray();
        for (JsonElement q : seed.getAsJsonArray("questionnaires")) {
            String id = str(q.getAsJsonObject(), "id");
            if (!answered(code, id)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", id);
                item.addProperty("title", str(q.getAsJsonObject(), "title"));
                item.addProperty("detailurl", API + "/f/question/" + id + ".html?shop=" + code);
                data.add(item);
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", data);
        return StandInServer.aOk(result);
    }

    private StandInServer.Download questionnairePage(StandInServer.Request req) {
        JsonObject q = byKey(seed.getAsJsonArray("questionnaires"), "id", fileId(req, API + "/f/question/"));
        if (q == null) {
            return null;
        }
        StringBuilder form = new StringBuilder("<form>");
        JsonArray questions = q.getAsJsonArray("questions");
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = questions.get(i).getAsJsonObject();
            form.append("<p>").append(i + 1).append(". ").append(str(question, "text")).append("</p>");
            JsonArray options = question.getAsJsonArray("options");
            for (int j = 0; j < options.size(); j++) {
                form.append("<label><input type=\"radio\" name=\"q").append(i).append("\" value=\"").append(j)
                        .append("\">").append(options.get(j).getAsString()).append("</label> ");
            }
        }
        form.append("</form><script>function fnSave(shop){var a=[];for(var i=0;i<").append(questions.size())
                .append(";i++){var c=document.querySelector('input[name=q'+i+']:checked');if(!c){control.onResult(-1);return;}")
                .append("a.push(c.value);}var x=new XMLHttpRequest();x.open('POST','").append(API)
                .append("/f/questionSave',false);x.setRequestHeader('Content-Type','application/x-www-form-urlencoded');")
                .append("x.send('id=").append(str(q, "id")).append("&shop='+encodeURIComponent(shop)+'&answers='+a.join(','));")
                .append("control.onResult(JSON.parse(x.responseText).result=='1'?1:-1);}</script>");
        return html(str(q, "title"), form.toString());
    }

    private JsonObject answer(StandInServer.Request req) {
        JsonObject q = byKey(seed.getAsJsonArray("questionnaires"), "id", req.param("id"));
        if (q == null || shopByCode(seed, req.param("shop")) == null) {
            return StandInServer.bFail("问卷或商户不存在");
        }
        String[] answers = req.param("answers").split(",");
        JsonArray questions = q.getAsJsonArray("questions");
        if (answers.length != questions.size()) {
            return StandInServer.bFail("请回答全部问题");
        }
        for (int i = 0; i < answers.length; i++) {
            int choice = toInt(answers[i]);
            if (choice < 0 || choice >= questions.get(i).getAsJsonObject().getAsJsonArray("options").size()) {
                return StandInServer.bFail("答案不正确");
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("id", str(q, "id"));
        answer.addProperty("shop", req.param("shop"));
        answer.addProperty("answers", req.param("answers"));
        seed.getAsJsonArray("questionnaireAnswers").add(answer);
        return StandInServer.bOk("");
    }

    // ---- promotion photos and the agreement ----

    private JsonArray propagateOf(String code) {
        if (shopByCode(seed, code) == null) {
            return null;
        }
        JsonObject all = seed.getAsJsonObject("propagatePictures");
        if (!all.has(code)) {
            all.add(code, new JsonArray());
        }
        return all.getAsJsonArray(code);
    }

    private JsonObject propagatePictures(StandInServer.Request req) {
        JsonArray list = propagateOf(req.param("arg0"));
        if (list == null) {
            return StandInServer.aFail("商户不存在");
        }
        JsonArray result = new JsonArray();
        for (JsonElement p : list) {
            JsonObject item = new JsonObject();
            String url = UPLOAD + str(p.getAsJsonObject(), "picId") + ".jpg";
            item.addProperty("type", str(p.getAsJsonObject(), "type"));
            item.addProperty("des", str(p.getAsJsonObject(), "des"));
            item.addProperty("thumbnailUrl", url);
            item.addProperty("url", url);
            item.addProperty("picId", str(p.getAsJsonObject(), "picId"));
            item.add("state", p.getAsJsonObject().get("state"));
            result.add(item);
        }
        return StandInServer.aOk(result);
    }

    private JsonObject setPropagatePicture(StandInServer.Request req, String type) {
        JsonArray list = propagateOf(req.param("arg0"));
        if (list == null) {
            return StandInServer.aFail("商户不存在");
        }
        byte[] bytes = decode(req.param("arg1"));
        if (bytes == null) {
            return StandInServer.aFail("图片内容为空");
        }
        JsonObject picture = byKey(list, "type", type);
        if (picture == null) {
            picture = new JsonObject();
            picture.addProperty("type", type);
            picture.addProperty("picId", store(bytes));
            list.add(picture);
        } else {
            pictures.put(str(picture, "picId"), bytes);
        }
        picture.addProperty("des", req.param("arg2"));
        picture.addProperty("state", 0);
        return StandInServer.aOk(str(picture, "picId"));
    }

    private StandInServer.Download agreement(StandInServer.Request req) {
        JsonObject shop = shopByCode(seed, req.param("id"));
        if (shop == null) {
            return null;
        }
        JsonObject agreement = seed.getAsJsonObject("serviceAgreement");
        StringBuilder body = new StringBuilder("<p>服务商：").append(str(shop, "name")).append("</p>");
        for (JsonElement p : agreement.getAsJsonArray("paragraphs")) {
            body.append("<p>").append(p.getAsString()).append("</p>");
        }
        return html(str(agreement, "title"), body.toString());
    }
}
