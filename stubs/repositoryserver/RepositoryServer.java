/*
 * Stand-in for the Morphon repository server that the repository editor
 * (com.zalbenix.morphon.RepositoryEditor, through MorphonGate) talks to. That server is outside
 * code and no registry serves one; this is a small working HTTP/1.1 server on a plain
 * java.net.ServerSocket, listening on the loopback address only. (Not com.sun.net.httpserver: the
 * client takes a reply whose body is not there together with its headers for an empty one, so
 * each reply here goes out in a single write.)
 */
package repositoryserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A repository of a site map and its metadata, kept in a folder and served over HTTP with Basic
 * authentication under /repo/.
 * <p>
 * The folder mirrors the paths: <code>section/index.xml</code> is the top section
 * (<code>/repo/section/</code>), whose first subsection is the root of the site map, and
 * <code>section/N.xml</code> is section <code>/repo/section/N</code>. The folders
 * <code>content</code>, <code>dtd</code>, <code>xsl</code> and <code>frontpage</code> hold one RDF
 * description per resource (<code>x.xml.rdf</code> describes <code>/repo/content/x.xml</code>)
 * and the resources themselves.
 * <ul>
 * <li>GET <code>/repo/section/</code> or <code>/repo/section/N</code>: the section.</li>
 * <li>GET <code>/repo/content/</code>, <code>/repo/dtd/</code>, <code>/repo/xsl/</code>,
 * <code>/repo/frontpage/</code>: one rdf:RDF with the descriptions of the folder.</li>
 * <li>PUT <code>/repo/section/</code> with the header X-Morphon-Section-Parent: a new section under
 * that parent; the reply's rdf:Description is about the new section's id.</li>
 * <li>PUT <code>/repo/section/N</code>: the section's name, description, style, front page and
 * DTDs change; its list of subsections is kept, and a subsection sent that it lacks (one moved
 * here from another section) is added to it.</li>
 * <li>DELETE <code>/repo/section/N</code>: the section's entry in the parent named by
 * X-Morphon-Section-Parent is removed. Once no section lists it, the section and its subsections
 * are set aside in <code>section/deleted/</code>; a later PUT that names or lists it (as when a
 * moved section's old parent is published before its new one) brings it back.</li>
 * <li>Any other GET, PUT or DELETE under /repo/ reads, stores or removes that file. A PUT of
 * a description (<code>.rdf</code>) that is stored already changes the fields it sends and keeps
 * the others.</li>
 * </ul>
 * Replies are sent with their length, the status line, headers and body in one write.
 */
public class RepositoryServer {

    static final String REPO = "/repo/";

    static final String SECTIONS = REPO + "section/";

    static final String PARENT_HEADER = "X-Morphon-Section-Parent";

    static final String RDF_NAMESPACE = "http://www.w3.org/1999/02/22-rdf-syntax-ns#";

    static final String L_NAMESPACE = "http://repository.example/repo/rdf-namespace";

    private final File folder;

    private final String credentials;

    private ServerSocket server;

    /**
     * @param folder where the repository is kept; what is PUT is stored in it
     * @param user the user name clients must give
     * @param password the password clients must give
     */
    public RepositoryServer(File folder, String user, String password) {
        this.folder = folder;
        this.credentials = "Basic " + Base64.getEncoder().encodeToString(
            (user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Starts serving on 127.0.0.1.
     * @param port the port, or 0 for any free one
     * @return the port served
     */
    public int start(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread("RepositoryServer") {
            public void run() {
                while (!server.isClosed()) {
                    try {
                        final Socket socket = server.accept();
                        Thread connection = new Thread("RepositoryServer connection") {
                            public void run() {
                                serve(socket);
                            }
                        };
                        connection.setDaemon(true);
                        connection.start();
                    }
                    catch (IOException e) {
                        // closed by stop()
                    }
                }
            }
        };
        acceptor.start();
        return server.getLocalPort();
    }

    /**
     * The address to give the repository editor's login box.
     */
    public String getURL() {
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    public void stop() throws IOException {
        server.close();
    }

    /**
     * Usage: RepositoryServer port user password folder [sample-folder]. The sample folder is
     * copied into the folder first when the folder does not exist yet.
     */
    public static void main(String[] args) throws IOException {
        if (args.length < 4) {
            System.err.println("usage: RepositoryServer port user password folder [sample-folder]");
            System.exit(2);
        }
        File folder = new File(args[3]);
        if (!folder.exists() && args.length > 4)
            copy(new File(args[4]), folder);
        RepositoryServer repository = new RepositoryServer(folder, args[1], args[2]);
        repository.start(Integer.parseInt(args[0]));
        System.out.println("Repository server at " + repository.getURL() + " keeping "
                           + folder.getAbsolutePath());
    }

    /**
     * Copies a file, or a folder with everything in it.
     */
    public static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            String[] names = from.list();
            for (int i = 0; i < names.length; i++)
                copy(new File(from, names[i]), new File(to, names[i]));
        }
        else {
            writeFile(to, readFile(from));
        }
    }

    /**
     * Answers the requests of one connection until the client closes it.
     */
    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            OutputStream out = socket.getOutputStream();
            Request request;
            while ((request = Request.read(in)) != null) {
                Reply reply = new Reply();
                try {
                    if (!credentials.equals(request.header("Authorization"))) {
                        reply.header = "WWW-Authenticate: Basic realm=\"repo\"\r\n";
                        reply.set(401, "Unauthorized\n".getBytes(StandardCharsets.UTF_8));
                    }
                    else {
                        synchronized (this) {
                            answer(reply, request.method, request.path,
                                   request.header(PARENT_HEADER), request.body);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    reply.set(500, (e + "\n").getBytes(StandardCharsets.UTF_8));
                }
                boolean close = "close".equalsIgnoreCase(request.header("Connection"));
                out.write(reply.toBytes(close));
                out.flush();
                if (close)
                    break;
            }
        }
        catch (IOException e) {
            // the client went away
        }
        finally {
            try {
                socket.close();
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * A request: method, path, headers and body.
     */
    static class Request {

        String method;

        String path;

        Hashtable headers = new Hashtable();

        byte[] body;

        String header(String name) {
            return (String) headers.get(name.toLowerCase());
        }

        /**
         * Reads the next request of the connection, or returns null at its end.
         */
        static Request read(InputStream in) throws IOException {
            String line = readLine(in);
            while (line != null && line.length() == 0)
                line = readLine(in);
            if (line == null)
                return null;
            String[] parts = line.split(" ");
            if (parts.length < 2)
                throw new IOException("bad request line: " + line);
            Request request = new Request();
            request.method = parts[0];
            request.path = URI.create(parts[1]).getPath();
            while ((line = readLine(in)) != null && line.length() > 0) {
                int colon = line.indexOf(':');
                if (colon > 0)
                    request.headers.put(line.substring(0, colon).trim().toLowerCase(),
                                        line.substring(colon + 1).trim());
            }
            String length = request.header("Content-Length");
            request.body = new byte[length == null ? 0 : Integer.parseInt(length)];
            int done = 0;
            while (done < request.body.length) {
                int n = in.read(request.body, done, request.body.length - done);
                if (n < 0)
                    throw new IOException("body cut short");
                done += n;
            }
            return request;
        }

        private static String readLine(InputStream in) throws IOException {
            StringBuffer line = new StringBuffer();
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r')
                    line.append((char) c);
            }
            return c == -1 && line.length() == 0 ? null : line.toString();
        }
    }

    /**
     * A reply: status, extra header lines and body.
     */
    static class Reply {

        int status = 200;

        String header = "";

        byte[] body = new byte[0];

        void set(int status, byte[] body) {
            this.status = status;
            this.body = body;
        }

        /** The status line, headers and body, ready for one write. */
        byte[] toBytes(boolean close) {
            String head = "HTTP/1.1 " + status + " " + reason(status) + "\r\n"
                + "Content-Type: text/xml; charset=UTF-8\r\n"
                + "Content-Length: " + body.length + "\r\n"
                + (close ? "Connection: close\r\n" : "")
                + header + "\r\n";
            byte[] headBytes = head.getBytes(StandardCharsets.ISO_8859_1);
            byte[] all = new byte[headBytes.length + body.length];
            System.arraycopy(headBytes, 0, all, 0, headBytes.length);
            System.arraycopy(body, 0, all, headBytes.length, body.length);
            return all;
        }

        private static String reason(int status) {
            switch (status) {
            case 200: return "OK";
            case 201: return "Created";
            case 401: return "Unauthorized";
            case 404: return "Not Found";
            case 405: return "Method Not Allowed";
            default: return "Error";
            }
        }
    }

    private void answer(Reply reply, String method, String path, String parent,
                        byte[] body) throws Exception {
        if (!path.startsWith(REPO) || path.indexOf("..") != -1) {
            reply.set(404, "Not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (path.startsWith(SECTIONS)) {
            String id = path.substring(SECTIONS.length());
            if (method.equals("GET"))
                replyFile(reply, sectionFile(id));
            else if (method.equals("PUT") && id.length() == 0)
                reply.set(201, about(addSection(parent, body)));
            else if (method.equals("PUT"))
                reply.set(updateSection(id, body) ? 200 : 404, about(SECTIONS + id));
            else if (method.equals("DELETE"))
                reply.set(deleteSection(id, parent) ? 200 : 404, about(SECTIONS + id));
            else
                reply.set(405, new byte[0]);
            return;
        }
        File file = new File(folder, path.substring(REPO.length()));
        if (method.equals("GET") && path.endsWith("/"))
            reply.set(file.isDirectory() ? 200 : 404, listing(file));
        else if (method.equals("GET"))
            replyFile(reply, file);
        else if (method.equals("PUT")) {
            writeFile(file, path.endsWith(".rdf") && file.isFile()
                      ? merge(readFile(file), body) : body);
            reply.set(200, about(path));
        }
        else if (method.equals("DELETE"))
            reply.set(file.delete() ? 200 : 404, about(path));
        else
            reply.set(405, new byte[0]);
    }

    /** The file of section id ("" is the top section). */
    private File sectionFile(String id) {
        return new File(folder, "section/" + (id.length() == 0 ? "index" : id) + ".xml");
    }

    /** Where section id is kept while no section lists it. */
    private File asideFile(String id) {
        return new File(folder, "section/deleted/" + id + ".xml");
    }

    /** The id in a uid such as /repo/section/12 (or 12). */
    private static String idOf(String uid) {
        if (uid == null)
            return "";
        return uid.startsWith(SECTIONS) ? uid.substring(SECTIONS.length()) : uid;
    }

    private String addSection(String parentUID, byte[] body) throws Exception {
        File parentFile = sectionFile(idOf(parentUID));
        if (!parentFile.exists())
            throw new IOException("no parent section " + parentUID);
        int next = 1;
        // a section set aside keeps its id
        String[] folders = {"section", "section/deleted"};
        for (int f = 0; f < folders.length; f++) {
            String[] names = new File(folder, folders[f]).list();
            for (int i = 0; names != null && i < names.length; i++) {
                try {
                    int n = Integer.parseInt(names[i].substring(0, names[i].length() - 4));
                    if (n >= next)
                        next = n + 1;
                }
                catch (NumberFormatException e) {
                }
            }
        }
        String uid = SECTIONS + next;
        Document section = parse(body);
        Element subsections = child(section.getDocumentElement(), "subsections");
        while (subsections != null && subsections.getFirstChild() != null)
            subsections.removeChild(subsections.getFirstChild());
        writeFile(sectionFile(String.valueOf(next)), print(section));
        Document parent = parse(readFile(parentFile));
        Element list = child(parent.getDocumentElement(), "subsections");
        if (list == null)
            list = (Element) parent.getDocumentElement().appendChild(
                parent.createElement("subsections"));
        Element entry = parent.createElement("subsection");
        entry.setAttribute("uid", uid);
        list.appendChild(entry);
        writeFile(parentFile, print(parent));
        return uid;
    }

    private boolean updateSection(String id, byte[] body) throws Exception {
        File file = sectionFile(id);
        if (!restore(id))
            return false;
        Document stored = parse(readFile(file));
        Document section = parse(body);
        Element root = section.getDocumentElement();
        Element kept = child(stored.getDocumentElement(), "subsections");
        Element sent = child(root, "subsections");
        Element list = kept == null ? section.createElement("subsections")
            : (Element) section.importNode(kept, true);
        NodeList entries = sent == null ? null : sent.getElementsByTagName("subsection");
        for (int i = 0; entries != null && i < entries.getLength(); i++) {
            String uid = ((Element) entries.item(i)).getAttribute("uid");
            if (!lists(list, idOf(uid)) && restore(idOf(uid))) {
                Element entry = section.createElement("subsection");
                entry.setAttribute("uid", uid);
                list.appendChild(entry);
            }
        }
        if (sent != null)
            root.replaceChild(list, sent);
        else
            root.appendChild(list);
        writeFile(file, print(section));
        return true;
    }

    private boolean deleteSection(String id, String parentUID) throws Exception {
        if (id.length() == 0 || !sectionFile(id).exists() && !asideFile(id).exists())
            return false;
        File parentFile = sectionFile(idOf(parentUID));
        if (parentFile.exists()) {
            Document parent = parse(readFile(parentFile));
            NodeList entries = parent.getElementsByTagName("subsection");
            for (int i = entries.getLength() - 1; i >= 0; i--) {
                Element entry = (Element) entries.item(i);
                if (idOf(entry.getAttribute("uid")).equals(id))
                    entry.getParentNode().removeChild(entry);
            }
            writeFile(parentFile, print(parent));
        }
        if (!listed(id))
            setAside(id);
        return true;
    }

    /** Whether the list holds an entry for section id. */
    private static boolean lists(Element list, String id) {
        NodeList entries = list.getElementsByTagName("subsection");
        for (int i = 0; i < entries.getLength(); i++) {
            if (idOf(((Element) entries.item(i)).getAttribute("uid")).equals(id))
                return true;
        }
        return false;
    }

    /** Whether a section of the repository lists section id among its subsections. */
    private boolean listed(String id) throws Exception {
        File[] files = new File(folder, "section").listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile()
                && lists(parse(readFile(files[i])).getDocumentElement(), id))
                return true;
        }
        return false;
    }

    /** Sets section id aside, with each of its subsections no other section lists. */
    private void setAside(String id) throws Exception {
        File file = sectionFile(id);
        if (!file.exists())
            return;
        byte[] section = readFile(file);
        writeFile(asideFile(id), section);
        file.delete();
        NodeList entries = parse(section).getElementsByTagName("subsection");
        for (int i = 0; i < entries.getLength(); i++) {
            String sub = idOf(((Element) entries.item(i)).getAttribute("uid"));
            if (!listed(sub))
                setAside(sub);
        }
    }

    /**
     * Brings section id back, with its subsections, if it was set aside.
     * @return whether the section is there
     */
    private boolean restore(String id) throws Exception {
        File aside = asideFile(id);
        if (sectionFile(id).exists() || !aside.exists())
            return sectionFile(id).exists();
        byte[] section = readFile(aside);
        writeFile(sectionFile(id), section);
        aside.delete();
        NodeList entries = parse(section).getElementsByTagName("subsection");
        for (int i = 0; i < entries.getLength(); i++)
            restore(idOf(((Element) entries.item(i)).getAttribute("uid")));
        return true;
    }

    /** One rdf:RDF with the Descriptions of every .rdf file of the folder, by file name. */
    private byte[] listing(File dir) throws Exception {
        Document list = newDocument();
        Element rdf = list.createElementNS(RDF_NAMESPACE, "rdf:RDF");
        rdf.setAttribute("xmlns:rdf", RDF_NAMESPACE);
        rdf.setAttribute("xmlns:l", L_NAMESPACE);
        list.appendChild(rdf);
        String[] names = dir.list();
        if (names != null) {
            Arrays.sort(names);
            for (int i = 0; i < names.length; i++) {
                if (!names[i].endsWith(".rdf"))
                    continue;
                NodeList descriptions = parse(readFile(new File(dir, names[i])))
                    .getElementsByTagNameNS(RDF_NAMESPACE, "Description");
                for (int j = 0; j < descriptions.getLength(); j++)
                    rdf.appendChild(list.importNode(descriptions.item(j), true));
            }
        }
        return print(list);
    }

    /**
     * The stored descriptions with the fields of the sent ones in place of their own; a field not
     * sent is kept, and a description not stored yet is added.
     */
    private static byte[] merge(byte[] stored, byte[] sent) throws Exception {
        Document kept = parse(stored);
        NodeList descriptions = parse(sent).getElementsByTagNameNS(RDF_NAMESPACE, "Description");
        NodeList old = kept.getElementsByTagNameNS(RDF_NAMESPACE, "Description");
        for (int i = 0; i < descriptions.getLength(); i++) {
            Element description = (Element) descriptions.item(i);
            Element into = null;
            for (int j = 0; j < old.getLength(); j++) {
                if (((Element) old.item(j)).getAttribute("about")
                    .equals(description.getAttribute("about")))
                    into = (Element) old.item(j);
            }
            if (into == null) {
                kept.getDocumentElement().appendChild(kept.importNode(description, true));
                continue;
            }
            for (Node n = description.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE)
                    continue;
                Node field = kept.importNode(n, true);
                Element same = child(into, n.getNodeName());
                if (same != null)
                    into.replaceChild(field, same);
                else
                    into.appendChild(field);
            }
        }
        return print(kept);
    }

    /** The reply to a store: an rdf:Description about the stored resource. */
    private static byte[] about(String uid) {
        return ("<?xml version=\"1.0\"?>\n<rdf:RDF xmlns:rdf=\"" + RDF_NAMESPACE + "\" xmlns:l=\""
                + L_NAMESPACE + "\"><rdf:Description about=\"" + uid + "\"/></rdf:RDF>\n")
            .getBytes(StandardCharsets.UTF_8);
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getNodeName()))
                return (Element) n;
        }
        return null;
    }

    private static Document newDocument() throws Exception {
        return builder().newDocument();
    }

    private static Document parse(byte[] xml) throws Exception {
        return builder().parse(new ByteArrayInputStream(xml));
    }

    private static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    private static byte[] print(Document document) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        transformer.transform(new DOMSource(document), new StreamResult(out));
        return out.toByteArray();
    }

    private static void replyFile(Reply reply, File file) throws IOException {
        if (file.isFile())
            reply.set(200, readFile(file));
        else
            reply.set(404, "Not found\n".getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static byte[] readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            return readAll(in);
        }
        finally {
            in.close();
        }
    }

    private static void writeFile(File file, byte[] data) throws IOException {
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        }
        finally {
            out.close();
        }
    }
}
