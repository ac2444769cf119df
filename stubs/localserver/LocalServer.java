// Local HTTP stand-in for the servers the app calls for data (not reachable here): the event
// registration and cancellation API (R.string.url_api), the reward claim API
// (R.string.tranquil_backend_api), backend.example's event/add_following, the e-wallet gateways and
// the feedback form's formResponse. One JDK HttpServer on localhost:8765 in the app's own JVM, so it
// records into the Firebase stand-ins through the Firebase API. E-wallet payments are left unpaid.
package localserver;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

public class LocalServer {
    public static final int PORT = 8765;
    public static final String REGISTRATIONS = "release/blood-donation";

    /** "email\nidEvent" for every event an email follows, with the phone that the reminder goes to. */
    public static final Map<String, String> following = new ConcurrentHashMap<>();
    /** The feedback form's responses, one map of entry fields each. */
    public static final List<Map<String, String>> feedback = Collections.synchronizedList(new ArrayList<>());

    private static final AtomicLong paymentIds = new AtomicLong(System.currentTimeMillis());
    private static HttpServer server;

    /** Starts the server once; later calls only return the port. */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            } catch (IOException e) {
                throw new IllegalStateException("port " + PORT + " is taken", e);
            }
            server.createContext("/", LocalServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "LocalServer");
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
        }
        return PORT;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int code = 200;
        String type = "application/json";
        String out;
        try {
            Map<String, String> in = "GET".equals(exchange.getRequestMethod())
                    ? parseForm(exchange.getRequestURI().getRawQuery()) : parseBody(exchange);
            if (path.equals("/event/register")) {
                out = register(in);
            } else if (path.equals("/event/cancel")) {
                out = cancel(in);
            } else if (path.equals("/reward/claim")) {
                out = claim(in);
            } else if (path.equals("/event/add_following")) {
                type = "text/plain";
                out = String.valueOf(following.putIfAbsent(in.get("txt_email") + "\n" + in.get("txt_idevent"), in.get("txt_phone")) == null);
            } else if (path.equals("/ewallet")) {
                out = ewallet(in);
            } else if (path.startsWith("/checkout/")) {
                type = "text/plain";
                out = "Menunggu pembayaran " + path.substring("/checkout/".length());
            } else if (path.startsWith("/forms/") && path.endsWith("/formResponse")) {
                type = "text/plain";
                feedback.add(in);
                out = "";
            } else {
                code = 404;
                type = "text/plain";
                out = "Not found";
            }
        } catch (Exception e) {
            code = 500;
            type = "text/plain";
            out = e.toString();
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(bytes);
        }
    }

    /** Records the registration as sent under release/blood-donation/{uid}/{eventID}. */
    private static String register(Map<String, String> in) throws JSONException {
        String eventID = in.get("eventID");
        String uid = in.get("uid");
        if (isEmpty(eventID) || isEmpty(uid)) {
            return answer(false, "Data pendaftaran tidak lengkap");
        }
        FirebaseDatabase.getInstance().getReference(REGISTRATIONS).child(uid).child(eventID)
                .setValue(new HashMap<String, Object>(in));
        return answer(true, "Pendaftaran di " + in.get("eventName") + " berhasil");
    }

    /** Removes the user's registration with this eventID and selectedHour. */
    private static String cancel(Map<String, String> in) throws Exception {
        String eventID = in.get("eventID");
        String uid = in.get("uid");
        if (isEmpty(eventID) || isEmpty(uid)) {
            return answer(false, "Pendaftaran tidak ditemukan");
        }
        DatabaseReference registrations = FirebaseDatabase.getInstance().getReference(REGISTRATIONS).child(uid);
        DataSnapshot[] found = new DataSnapshot[1];
        CountDownLatch read = new CountDownLatch(1);
        registrations.orderByChild("eventID").equalTo(eventID).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                found[0] = snapshot;
                read.countDown();
            }

            @Override
            public void onCancelled(DatabaseError error) {
                read.countDown();
            }
        });
        read.await(10, TimeUnit.SECONDS);
        if (found[0] != null) {
            for (DataSnapshot registration : found[0].getChildren()) {
                if (String.valueOf(in.get("selectedHour")).equals(String.valueOf(registration.child("selectedHour").getValue()))) {
                    registrations.child(registration.getKey()).setValue(null);
                    return answer(true, "Pendaftaran di " + registration.child("eventName").getValue() + " sudah dibatalkan");
                }
            }
        }
        return answer(false, "Pendaftaran tidak ditemukan");
    }

    /** Copies the catalogue reward rewards/{rewardId} into users/{uid}/reward as an unused voucher. */
    private static String claim(Map<String, String> in) throws Exception {
        String uid = in.get("uid");
        String rewardId = in.get("rewardId");
        DocumentSnapshot reward = isEmpty(uid) || isEmpty(rewardId) ? null
                : result(FirebaseFirestore.getInstance().collection("rewards").document(rewardId).get());
        if (reward == null || !reward.exists()) {
            return answer(false, "Reward tidak ditemukan");
        }
        Object validUntil = reward.get("validUntil");
        Map<String, Object> voucher = new HashMap<>();
        voucher.put("id", rewardId);
        voucher.put("uid", uid);
        voucher.put("name", reward.getString("reward"));
        voucher.put("imageUrl", reward.getString("image_url"));
        voucher.put("tnc", reward.contains("tnc") ? reward.getString("tnc") : "");
        voucher.put("guide", reward.contains("guide") ? reward.getString("guide") : "");
        if (reward.contains("link")) voucher.put("link", reward.getString("link"));
        if (reward.contains("method")) voucher.put("method", reward.getString("method"));
        voucher.put("status", "Belum dipakai");
        voucher.put("validStartAt", Timestamp.now());
        voucher.put("validEndAt", validUntil instanceof Date ? new Timestamp((Date) validUntil) : validUntil);
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("reward").add(voucher);
        return answer(true, "Reward berhasil diklaim");
    }

    /** Opens an unpaid charge usersCrowdfunding/{external_id} with status PENDING. */
    private static String ewallet(Map<String, String> in) throws JSONException {
        String type = in.get("type");
        String externalId = in.get("crowdfunding_id") + "-" + type + "-" + paymentIds.incrementAndGet();
        Map<String, Object> payment = new HashMap<>();
        payment.put("id", externalId);
        payment.put("crowdfundingId", in.get("crowdfunding_id"));
        payment.put("uid", in.get("uid"));
        payment.put("amount", Long.parseLong(in.get("amount")));
        payment.put("phone", in.get("phone"));
        payment.put("isAnonymous", "1".equals(in.get("isAnonymous")));
        payment.put("paymentType", type);
        payment.put("status", "PENDING");
        payment.put("timestamp", Timestamp.now());
        FirebaseFirestore.getInstance().collection("usersCrowdfunding").document(externalId).set(payment);

        JSONObject charge = new JSONObject().put("external_id", externalId).put("status", "PENDING");
        if (!"ovo".equals(type)) {
            charge.put("checkout_url", "http://localhost:" + PORT + "/checkout/" + externalId);
        }
        return charge.toString();
    }

    /** A Firestore read taken from this server thread (never the main one). */
    private static <T> T result(Task<T> task) throws Exception {
        return task.isComplete() ? task.getResult() : Tasks.await(task, 10, TimeUnit.SECONDS);
    }

    private static String answer(boolean ok, String message) throws JSONException {
        return new JSONObject().put("status", String.valueOf(ok)).put("message", message).toString();
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** multipart/form-data parts by name, or else urlencoded fields. */
    private static Map<String, String> parseBody(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("multipart/")) {
            return parseForm(body);
        }
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> fields = new LinkedHashMap<>();
        for (String part : body.split(Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (headersEnd < 0 || name < 0 || name > headersEnd) {
                continue;
            }
            String value = part.substring(headersEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            fields.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
        }
        return fields;
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (form == null || form.isEmpty()) {
            return fields;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }
}
