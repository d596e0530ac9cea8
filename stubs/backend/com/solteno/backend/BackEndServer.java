package com.solteno.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solteno.payment.MonriPayment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the app's back end, which can't be had here: a loopback HTTP server that answers
 * SendMessageTask's GenerateMonriPaymentCardPanTokenRequest from its content. A request with the
 * user's id and the card's Monri token gets response 0, a successful transaction and a PAN token
 * derived from that token; one that lacks either gets a non-zero response.
 * Run: mvn -q compile exec:java -Dexec.mainClass=com.solteno.backend.BackEndServer [-Dexec.args=PORT]
 */
public class BackEndServer {
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/GenerateMonriPaymentCardPanTokenRequest", BackEndServer::generatePanToken);
        server.start();
        return server;
    }

    private static void generatePanToken(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject card = request.getAsJsonObject("MonriPaymentCard");
            String token = card == null || !card.has("Token") ? "" : card.get("Token").getAsString();
            if (request.get("IdAppUser").getAsInt() > 0 && !token.isEmpty()) {
                answer.addProperty("Response", 0);
                answer.addProperty("InitialCardTransactionStatus", MonriPayment.MonriTransactionStatus.TRANSACTION_SUCCESSFUL.getValue());
                answer.addProperty("PanToken", "pan_" + sha256(token));
            } else {
                answer.addProperty("Response", 1);
            }
        } catch (RuntimeException e) {
            answer.addProperty("Response", 2);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String sha256(String text) {
        try {
            return String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8087;
        start(port);
        System.out.println("Back end stand-in on http://127.0.0.1:" + port + "/");
    }
}
