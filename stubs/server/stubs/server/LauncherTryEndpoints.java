// Stand-in for the app's server: the visit track GatherLocService uploads, and the bed server's day page of a device.
package stubs.server;

import static stubs.server.DisabilityEndpoints.filter;
import static stubs.server.DisabilityEndpoints.find;
import static stubs.server.DisabilityEndpoints.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * /healthy/visitapp/realTimeSave {createTel, realTimeLon, realTimeLat, address, visitrecordIds (comma-joined)}
 * → B: each fix is kept, with its time, in the "track" of every visit record of the account named in visitrecordIds.
 * <p>
 * /pensionBed/f/visit/statistics/dailyBedStatistics.html?deviceid= → a plain page of the device's day (the day
 * of its latest reading, seed "homeBed"): its elder, that reading and the warnings of that day.
 */
final class LauncherTryEndpoints {

    static final String DAY_PAGE = "/pensionBed/f/visit/statistics/dailyBedStatistics.html";

    private LauncherTryEndpoints() {
    }

    static void register(StandInServer server) {
        server.handle("/healthy/visitapp/realTimeSave", req -> {
            List<String> ids = Arrays.asList(req.param("visitrecordIds").split(","));
            List<JsonObject> records = filter(server.seed().getAsJsonArray("visitRecords"), r -> ids.contains(str(r, "id"))
                    && str(r, "createTel").equals(req.param("createTel")));
            if (records.isEmpty()) {
                return StandInServer.bFail("服务记录不存在");
            }
            for (JsonObject record : records) {
                JsonObject fix = new JsonObject();
                for (String key : new String[]{"realTimeLon", "realTimeLat", "address"}) {
                    fix.addProperty(key, req.param(key));
                }
                fix.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                if (!record.has("track")) {
                    record.add("track", new JsonArray());
                }
                record.getAsJsonArray("track").add(fix);
            }
            return StandInServer.bOk("", "保存成功", 1);
        });
        server.handlePage(DAY_PAGE, req -> {
            JsonObject bed = server.seed().getAsJsonObject("homeBed");
            JsonObject device = find(bed.getAsJsonArray("devices"), d -> str(d, "deviceId").equals(req.param("deviceid")));
            StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>床位每日统计</title></head><body>\n");
            if (device == null) {
                html.append("<p>未找到该设备</p>\n");
            } else {
                JsonObject elder = find(bed.getAsJsonArray("elders"), e -> str(e, "id").equals(str(device, "userId")));
                JsonObject reading = device.getAsJsonObject("reading");
                String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date(reading.get("timestamp").getAsLong()));
                html.append("<h3>").append(str(device, "deviceId")).append(' ').append(elder == null ? "" : str(elder, "name"))
                        .append(' ').append(day).append("</h3>\n<table>\n");
                String[][] rows = {{"状态", "status"}, {"心率", "hr"}, {"呼吸", "br"}, {"体动", "cmov"}, {"温度", "tp"},
                        {"湿度", "hu"}, {"电量", "power"}};
                for (String[] row : rows) {
                    html.append("<tr><td>").append(row[0]).append("</td><td>").append(str(reading, row[1])).append("</td></tr>\n");
                }
                html.append("</table>\n<h4>当日预警</h4>\n<ul>\n");
                for (JsonObject w : filter(bed.getAsJsonArray("warnings"), w -> str(w, "uid").equals(str(device, "deviceId"))
                        && str(w, "createDate").startsWith(day))) {
                    JsonObject type = find(bed.getAsJsonArray("warningTypes"), t -> str(t, "value").equals(str(w, "type")));
                    html.append("<li>").append(str(w, "createDate")).append(' ').append(type == null ? "" : str(type, "label"))
                            .append(' ').append(str(w, "num")).append(" (").append(str(w, "warningRange")).append(")</li>\n");
                }
                html.append("</ul>\n");
            }
            html.append("</body></html>\n");
            return new StandInServer.Download(html.toString().getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });
    }
}
