/*
 * Stand-in for the online order service (a print shop's web server, which cannot be had): a small
 * working replacement on 127.0.0.1. Its HTTPS endpoint (path "/jobid", the program's
 * webservice.host + webservice.jobid) issues a job id and a login for the SFTP server it runs
 * (Apache SSHD); what is uploaded is stored in <folder>/uploads/<job id>/. The answer is four
 * lines: job id, SFTP host:port, user, password, with a PHPSESSID session cookie. The ordering and
 * payment pages are a plain stand-in: any "/order/..." page lists the files received for its
 * "jobid" parameter.
 *
 * TLS uses a self-signed certificate for 127.0.0.1 that keytool (from java.home) makes on the
 * first start, in <folder>/server.p12; <folder>/truststore.jks holds that certificate for the
 * program to trust (-Djavax.net.ssl.trustStore=<folder>/truststore.jks
 * -Djavax.net.ssl.trustStorePassword=changeit).
 *
 * Start: OrderServer [folder [httpsPort [sftpPort]]] (defaults target/order-service, 8443, any).
 */
package orderservice;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

public class OrderServer {
    public static final String STORE_PASSWORD = "changeit";
    private static final String HOST = "127.0.0.1";

    private final File folder;
    private final File uploads;
    private final int httpsPort;
    private final int sftpPort;
    private final Map<String, String> logins = new ConcurrentHashMap<String, String>();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger jobCount = new AtomicInteger();
    private ServerSocket serverSocket;
    private SshServer sshd;

    public OrderServer(File folder, int httpsPort, int sftpPort) {
        this.folder = folder;
        this.uploads = new File(folder, "uploads");
        this.httpsPort = httpsPort;
        this.sftpPort = sftpPort;
    }

    public static void main(String[] args) throws Exception {
        File folder = new File(args.length > 0 ? args[0] : "target/order-service");
        int https = args.length > 1 ? Integer.parseInt(args[1]) : 8443;
        int sftp = args.length > 2 ? Integer.parseInt(args[2]) : 0;
        OrderServer server = new OrderServer(folder, https, sftp);
        server.start();
        System.out.println("Order service on https://" + HOST + ":" + https + "/jobid, SFTP on port "
                + server.sshd.getPort() + ", uploads in " + server.uploads.getAbsolutePath());
        System.out.println("Trust store for the program: " + server.getTrustStore().getAbsolutePath());
        // serves until the process is ended (Ctrl+C)
        Thread.currentThread().join();
    }

    /** Folder where each job's uploaded files are stored, one folder per job id. */
    public File getUploadDir() {
        return uploads;
    }

    public File getTrustStore() {
        return new File(folder, "truststore.jks");
    }

    public void start() throws IOException, GeneralSecurityException, InterruptedException {
        uploads.mkdirs();
        SSLContext tls = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), STORE_PASSWORD.toCharArray());
        tls.init(kmf.getKeyManagers(), null, null);

        sshd = SshServer.setUpDefaultServer();
        sshd.setHost(HOST);
        sshd.setPort(sftpPort);
        sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider(new File(folder, "host.ser").toPath()));
        sshd.setPasswordAuthenticator((user, password, session) -> password.equals(logins.get(user)));
        sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
        sshd.setFileSystemFactory(new VirtualFileSystemFactory(uploads.toPath()));
        sshd.start();

        serverSocket = tls.getServerSocketFactory().createServerSocket(httpsPort, 50, InetAddress.getByName(HOST));
        Thread acceptor = new Thread(new Runnable() {
            public void run() {
                accept();
            }
        }, "order-service");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public void stop() throws IOException {
        if (serverSocket != null) {
            serverSocket.close();
        }
        if (sshd != null) {
            sshd.stop(true);
        }
    }

    /** The TLS key, made with keytool on the first start and kept in the folder. */
    private KeyStore keyStore() throws IOException, GeneralSecurityException, InterruptedException {
        File store = new File(folder, "server.p12");
        if (!store.exists()) {
            String keytool = new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath();
            Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "order", "-keyalg", "RSA",
                    "-keysize", "2048", "-validity", "3650", "-dname", "CN=" + HOST,
                    "-ext", "san=ip:" + HOST + ",dns:localhost", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", STORE_PASSWORD, "-keypass", STORE_PASSWORD)
                    .redirectErrorStream(true).start();
            drain(p.getInputStream());
            if (p.waitFor() != 0) {
                throw new IOException("keytool could not make " + store);
            }
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(store);
        try {
            keys.load(in, STORE_PASSWORD.toCharArray());
        } finally {
            in.close();
        }
        KeyStore trust = KeyStore.getInstance("JKS");
        trust.load(null, null);
        trust.setCertificateEntry("order", keys.getCertificate("order"));
        OutputStream out = new FileOutputStream(getTrustStore());
        try {
            trust.store(out, STORE_PASSWORD.toCharArray());
        } finally {
            out.close();
        }
        return keys;
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buf = new byte[1024];
        while (in.read(buf) >= 0) {
        }
    }

    private void accept() {
        while (true) {
            final Socket socket;
            try {
                socket = serverSocket.accept();
            } catch (IOException e) {
                return; // closed by stop()
            }
            new Thread(new Runnable() {
                public void run() {
                    try {
                        serve(socket);
                    } catch (IOException e) {
                        System.err.println("Order service: " + e);
                    } finally {
                        try {
                            socket.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }, "order-request").start();
        }
    }

    /** Reads one GET request and answers it. */
    private void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "ISO-8859-1"));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        String session = null;
        String line;
        while ((line = in.readLine()) != null && line.length() > 0) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Cookie")) {
                for (String c : line.substring(colon + 1).split("[;,]")) {
                    String[] nv = c.trim().split("=", 2);
                    if (nv.length == 2 && nv[0].equals("PHPSESSID")) {
                        session = nv[1];
                    }
                }
            }
        }
        String[] parts = requestLine.split(" ");
        if (parts.length < 2 || !parts[0].equals("GET")) {
            answer(socket, "405 Method Not Allowed", "text/plain", "Only GET is served.\n", null);
            return;
        }
        String target = parts[1];
        String path = target.indexOf('?') >= 0 ? target.substring(0, target.indexOf('?')) : target;
        Map<String, String> query = query(target.indexOf('?') >= 0 ? target.substring(target.indexOf('?') + 1) : "");

        if (path.equals("/jobid")) {
            if (query.get("app") == null) {
                answer(socket, "400 Bad Request", "text/plain", "No app given.\n", null);
                return;
            }
            String setCookie = null;
            if (session == null) {
                session = hex(16);
                setCookie = "PHPSESSID=" + session + "; path=/";
            }
            String jobId = "J" + System.currentTimeMillis() / 1000 + "-" + jobCount.incrementAndGet();
            String user = "u" + jobId;
            String password = hex(12);
            logins.put(user, password);
            System.out.println("Order service: job " + jobId + " for app " + query.get("app") + ", session " + session);
            answer(socket, "200 OK", "text/plain",
                    jobId + "\n" + HOST + ":" + sshd.getPort() + "\n" + user + "\n" + password + "\n", setCookie);
        } else if (path.startsWith("/order/")) {
            String jobId = query.get("jobid");
            File jobDir = jobId == null ? null : new File(uploads, jobId);
            if (jobDir == null || jobId.contains("/") || jobId.contains("..") || !jobDir.isDirectory()) {
                answer(socket, "404 Not Found", "text/html", "<html><body>No such order.</body></html>\n", null);
                return;
            }
            String[] names = jobDir.list();
            Arrays.sort(names);
            StringBuilder page = new StringBuilder("<html><body><h1>Order ").append(jobId).append("</h1>");
            page.append("<p>Product ").append(query.get("prod")).append(", ").append(names.length)
                    .append(" files received:</p><ul>");
            for (String name : names) {
                page.append("<li>").append(name).append("</li>");
            }
            page.append("</ul><p>Ordering and payment are not offered by this stand-in.</p></body></html>\n");
            answer(socket, "200 OK", "text/html", page.toString(), null);
        } else {
            answer(socket, "404 Not Found", "text/plain", "Not found.\n", null);
        }
    }

    private static void answer(Socket socket, String status, String type, String body, String setCookie)
            throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n");
        head.append("Content-Type: ").append(type).append("; charset=UTF-8\r\n");
        head.append("Content-Length: ").append(bytes.length).append("\r\n");
        if (setCookie != null) {
            head.append("Set-Cookie: ").append(setCookie).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(head.toString().getBytes("ISO-8859-1"));
        out.write(bytes);
        out.flush();
    }

    private static Map<String, String> query(String q) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : q.split("&")) {
            String[] nv = pair.split("=", 2);
            if (nv.length == 2) {
                map.put(URLDecoder.decode(nv[0], "UTF-8"), URLDecoder.decode(nv[1], "UTF-8"));
            }
        }
        return map;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
