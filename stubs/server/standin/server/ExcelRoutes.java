/*
 * Stand-in for the platform's archive service that the archive web app talks to through the
 * DbOperate plug-in. GET /excel/archive.xls builds the archive workbook (sheet 0 "档案模板" with
 * the archive rows, sheet 1 "组织编码对应表" with the organisations) from the "excel" key of
 * seed.json. POST /excel/upload takes the multipart part "upfile" (the zipped export), keeps it in
 * `received`, counts the archive rows of the workbook and the pictures inside, and answers
 * {"msg": ...}, gzip-compressed when the request accepts gzip. Parts end where a line holding the
 * boundary starts, as multipart readers take them.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

public class ExcelRoutes implements StandInServer.Routes {

    private final JsonObject data;
    /** Uploaded files by name, in the order received. */
    public final Map<String, byte[]> received = new LinkedHashMap<>();

    public ExcelRoutes(JsonObject seed) {
        data = seed.getAsJsonObject("excel");
    }

    @Override
    public MockResponse handle(RecordedRequest request, String path) throws Exception {
        if (path.equals("/excel/archive.xls") && "GET".equals(request.getMethod())) {
            HSSFWorkbook workbook = new HSSFWorkbook();
            sheet(workbook, "档案模板", data.getAsJsonObject("archives"));
            sheet(workbook, "组织编码对应表", data.getAsJsonObject("organizations"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            workbook.write(out);
            return new MockResponse().setHeader("Content-Type", "application/vnd.ms-excel")
                    .setBody(new Buffer().write(out.toByteArray()));
        }
        if (path.equals("/excel/upload") && "POST".equals(request.getMethod())) {
            String type = String.valueOf(request.getHeader("Content-Type"));
            byte[] body = request.getBody().readByteArray();
            byte[] file = type.contains("boundary=") ? upfile(body, type.substring(type.indexOf("boundary=") + 9)) : null;
            if (file == null) {
                return new MockResponse().setResponseCode(400);
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("msg", summary(file));
            MockResponse response = StandInServer.json(answer);
            if (String.valueOf(request.getHeader("Accept-Encoding")).contains("gzip")) {
                Buffer zipped = new Buffer();
                try (BufferedSink sink = Okio.buffer(new GzipSink(zipped))) {
                    sink.writeAll(response.getBody());
                }
                response.setBody(zipped).setHeader("Content-Encoding", "gzip");
            }
            return response;
        }
        return null;
    }

    private static void sheet(Workbook workbook, String name, JsonObject table) {
        Sheet sheet = workbook.createSheet(name);
        JsonArray titles = table.getAsJsonArray("titles");
        Row header = sheet.createRow(0);
        for (int i = 0; i < titles.size(); i++) {
            header.createCell(i).setCellValue(titles.get(i).getAsString());
        }
        int r = 1;
        for (JsonElement row : table.getAsJsonArray("rows")) {
            Row line = sheet.createRow(r++);
            JsonArray cells = row.getAsJsonArray();
            for (int i = 0; i < cells.size(); i++) {
                if (!cells.get(i).getAsString().isEmpty()) {
                    line.createCell(i).setCellValue(cells.get(i).getAsString());
                }
            }
        }
    }

    /** Keeps every part named "upfile" that carries a file; returns the last, or null. */
    private byte[] upfile(byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        byte[] file = null;
        int at = text.indexOf(delimiter);
        while (at >= 0 && !text.startsWith("--", at + delimiter.length())) {
            int headerEnd = text.indexOf("\r\n\r\n", at);
            int next = text.indexOf("\r\n" + delimiter, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, at, headerEnd - at, StandardCharsets.UTF_8);
            int name = headers.indexOf("filename=\"");
            if (headers.contains("name=\"upfile\"") && name >= 0) {
                file = Arrays.copyOfRange(body, headerEnd + 4, next);
                received.put(headers.substring(name + 10, headers.indexOf('"', name + 10)), file);
            }
            at = next + 2;
        }
        return file;
    }

    /** What the platform reports for an uploaded zip: the archive rows and pictures it holds. */
    private static String summary(byte[] zip) {
        int rows = -1;
        int pictures = 0;
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.getName().startsWith("PIC/")) {
                    pictures++;
                } else if (entry.getName().endsWith(".xls") || entry.getName().endsWith(".xlsx")) {
                    ByteArrayOutputStream sheet = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        sheet.write(buffer, 0, n);
                    }
                    try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(sheet.toByteArray()))) {
                        rows = workbook.getSheetAt(0).getLastRowNum();
                    }
                }
            }
        } catch (Exception e) {
            return "导入失败!不是有效的压缩包";
        }
        return rows < 0 ? "导入失败!压缩包中没有档案表" : "导入成功!共导入" + rows + "条档案，" + pictures + "张照片";
    }
}
