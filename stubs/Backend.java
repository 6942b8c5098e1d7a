// Stands in for the app's backend server, which is not part of this project: a small server on
// this machine with the endpoints that the screens call (see ../shared/JOBS.md), its balances and
// results read from the data files beside it. Run from the project's root:
// java stubs/Backend.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Loads balances from wallets.csv and market days from results.csv, skipping each file's header
 * row, then serves four paths on the loopback address. Three handlers decode the URL-encoded body
 * through form, and send replies 200 with the exact byte length before closing. Withdraw debits
 * the wallet only when the balance covers the amount. Deposit records the form and refuses a
 * repeated transaction_id without touching any balance. sn_result answers per date of the market,
 * so patti 128 gives digit 1 (1+2+8=11).
 */
public class Backend {

    static final Path DIR = Path.of("stubs");

    /** Wallet balances by mobile. */
    public final Map<String, Long> wallets = new ConcurrentHashMap<>();
    /** Each recorded deposit's form: mobile, amount, transaction_id, payment_mode. */
    public final List<Map<String, String>> deposits = new CopyOnWriteArrayList<>();
    /** Each market's days: market, date, open patti, close patti. */
    final Map<String, List<String[]>> days = new HashMap<>();
    final HttpServer server;

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening at " + backend.url());
    }

    public Backend(int port) throws IOException {
        for (String[] row : read("wallets.csv")) wallets.put(row[0], Long.parseLong(row[1]));
        for (String[] row : read("results.csv")) days.computeIfAbsent(row[0], k -> new ArrayList<>()).add(row);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/withdraw", ex -> send(ex, "application/json", withdraw(form(ex))));
        server.createContext("/deposite", ex -> send(ex, "application/json", deposit(form(ex))));
        server.createContext("/sn_result", ex -> send(ex, "application/json", results(form(ex))));
        server.createContext("/deposite_qr", ex -> send(ex, "image/png", Files.readAllBytes(DIR.resolve("qr.png"))));
        server.start();
    }

    public String url() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    byte[] withdraw(Map<String, String> form) {
        String mobile = form.get("mobile");
        long amount = Long.parseLong(form.get("amount")), balance = wallets.getOrDefault(mobile, 0L);
        if (balance < amount) return answer("0", "Your wallet holds only " + balance);
        wallets.put(mobile, balance - amount);
        return answer("1", "Withdrawal of " + amount + " requested, balance " + (balance - amount));
    }

    byte[] deposit(Map<String, String> form) {
        String id = form.get("transaction_id");
        if (deposits.stream().anyMatch(d -> d.get("transaction_id").equals(id))) {
            return answer("0", "Reference " + id + " was already used");
        }
        deposits.add(form);
        return answer("1", "Deposit of " + form.get("amount") + " received, it is added once verified");
    }

    /** Each patti's digit is the sum of its digits mod 10; jodi joins the open and close digits. */
    byte[] results(Map<String, String> form) {
        boolean jodi = "jodi".equals(form.get("type"));
        StringJoiner list = new StringJoiner(",", "[", "]");
        for (String[] day : days.getOrDefault(form.get("market"), List.of())) {
            String open = digit(day[2]), close = digit(day[3]);
            String result = jodi ? "{\"number\":\"" + open + close + "\"}"
                    : "{\"patti_number\":\"" + day[2] + "\",\"number\":\"" + open + "\"},"
                    + "{\"patti_number\":\"" + day[3] + "\",\"number\":\"" + close + "\"}";
            list.add("{\"date\":\"" + day[1] + "\",\"result\":[" + result + "]}");
        }
        return list.toString().getBytes(UTF_8);
    }

    static String digit(String patti) {
        return String.valueOf(patti.chars().map(c -> c - '0').sum() % 10);
    }

    static byte[] answer(String success, String msg) {
        return ("{\"success\":\"" + success + "\",\"msg\":\"" + msg + "\"}").getBytes(UTF_8);
    }

    static List<String[]> read(String file) throws IOException {
        return Files.readAllLines(DIR.resolve(file)).stream().skip(1).map(l -> l.split(",")).toList();
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
        }
        return form;
    }

    static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
