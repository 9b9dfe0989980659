/*
 * Once per class, writes three Java sources, compiles them with the system Java compiler against
 * the test's class path and packs the class files into hello.jar in a plugins folder. Every test
 * then reads that shared jar through a different loader. HelloView and HelloViewInfo are a minimal
 * plug-in view and its info class. Greeter is a plain Runnable that lets a loader keyed on another
 * type be checked. The checks on names, about text and toString depend on the exact sources below.
 */
package com.zalbenix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalbenix.share.plugin.PluginView;
import com.zalbenix.share.plugin.PluginViewInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Vector;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.swing.text.PlainDocument;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Loads plug-in classes from a jar the test compiles and packs.
 */
public class PluginLoadingTest {

    /**
     * A class rule, so the folder and the jar built in it outlive every test and are deleted after
     * the last one.
     */
    @ClassRule
    public static TemporaryFolder temp = new TemporaryFolder();

    /**
     * Static because buildJar runs once, before any test instance exists.
     */
    private static File pluginDir;
    private static File jar;

    /**
     * The constructor takes an Element because getPluginView passes one in. allowLeft returning
     * true is what the test checks on the view it makes.
     */
    private static final String VIEW =
        "package testplugin;\n"
        + "public class HelloView extends com.zalbenix.share.plugin.PluginView {\n"
        + "  public HelloView(javax.swing.text.Element e) { super(e); }\n"
        + "  public boolean allowLeft() { return true; }\n"
        + "  public boolean allowRight() { return true; }\n"
        + "  public boolean hasText() { return false; }\n"
        + "  public float getPreferredSpan(int axis) { return 0; }\n"
        + "  public void paint(java.awt.Graphics g, java.awt.Shape a) { }\n"
        + "  public java.awt.Shape modelToView(int p, java.awt.Shape a, javax.swing.text.Position.Bias b) { return a; }\n"
        + "  public int viewToModel(float x, float y, java.awt.Shape a, javax.swing.text.Position.Bias[] b) { return 0; }\n"
        + "}\n";

    /**
     * getAboutString returns "hello view", which is read back through getPluginViewInfo.
     */
    private static final String INFO =
        "package testplugin;\n"
        + "public class HelloViewInfo extends com.zalbenix.share.plugin.PluginViewInfo {\n"
        + "  public String getAboutString() { return \"hello view\"; }\n"
        + "  public String getUsage() { return \"\"; }\n"
        + "  public String[] getPropertiesNames() { return new String[0]; }\n"
        + "  public boolean supportsCustomization() { return false; }\n"
        + "  public com.zalbenix.share.plugin.PluginViewCustomizePanel getCustomizePanel() { return null; }\n"
        + "}\n";

    /**
     * Not a plug-in view: PluginViews does not list it, and the Runnable-typed JarObjectLoader
     * lists only it.
     */
    private static final String GREETER =
        "package testplugin;\n"
        + "public class Greeter implements Runnable {\n"
        + "  public void run() { }\n"
        + "  public String toString() { return \"greeter\"; }\n"
        + "}\n";

    @BeforeClass
    public static void buildJar() throws IOException {
        File src = temp.newFolder("src");
        File classes = temp.newFolder("classes");
        pluginDir = temp.newFolder("plugins");
        File pkg = new File(src, "testplugin");
        pkg.mkdirs();
        write(new File(pkg, "HelloView.java"), VIEW);
        write(new File(pkg, "HelloViewInfo.java"), INFO);
        write(new File(pkg, "Greeter.java"), GREETER);
        // Needs a JDK, since on a runtime without the compiler this returns null.
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        // Null streams mean standard input, output and error. The test's class path lets the
        // sources resolve the com.zalbenix.share.plugin types, and a result of 0 means that every
        // file compiled.
        int rc = javac.run(null, null, null, "-d", classes.getPath(),
                           "-cp", System.getProperty("java.class.path"),
                           new File(pkg, "HelloView.java").getPath(),
                           new File(pkg, "HelloViewInfo.java").getPath(),
                           new File(pkg, "Greeter.java").getPath());
        assertEquals(0, rc);
        jar = new File(pluginDir, "hello.jar");
        JarOutputStream out = new JarOutputStream(new FileOutputStream(jar));
        String[] names = { "HelloView", "HelloViewInfo", "Greeter" };
        for (int i = 0; i < names.length; i++) {
            // Entry names follow the package path, which is where class loaders look classes up.
            out.putNextEntry(new JarEntry("testplugin/" + names[i] + ".class"));
            out.write(Files.readAllBytes(new File(classes, "testplugin/" + names[i] + ".class").toPath()));
            out.closeEntry();
        }
        out.close();
    }

    private static void write(File file, String text) throws IOException {
        Writer writer = new java.io.FileWriter(file);
        writer.write(text);
        writer.close();
    }

    @Test
    public void loadsAClassFromTheJar() throws Exception {
        Class view = ClassFileLoader.loadClass(jar, "testplugin.HelloView");
        assertTrue(PluginView.class.isAssignableFrom(view));
        PlugInClassLoader loader = new PlugInClassLoader();
        Class first = loader.loadPluginClass(jar, "testplugin.HelloViewInfo", true);
        // A second load of the same name gives the very same Class object.
        assertSame(first, loader.loadPluginClass(jar, "testplugin.HelloViewInfo", true));
        assertTrue(PluginViewInfo.class.isAssignableFrom(first));
    }

    @Test(expected = ClassNotFoundException.class)
    public void missingClassIsNotFound() throws Exception {
        ClassFileLoader.loadClass(jar, "testplugin.Nothing");
    }

    @Test
    public void registersAndMakesPluginViews() {
        PluginViews views = new PluginViews();
        // Scanning the folder lists HelloView only; neither Greeter nor HelloViewInfo shows up as
        // a plug-in name.
        views.registerFromDir(pluginDir.getPath());
        assertTrue(views.isInstalled("testplugin.HelloView"));
        assertEquals(jar, views.getPluginFile("testplugin.HelloView"));
        Enumeration names = views.getPluginNames();
        assertEquals("testplugin.HelloView", names.nextElement());
        assertFalse(names.hasMoreElements());
        assertEquals("hello view", views.getPluginViewInfo("testplugin.HelloView").getAboutString());
        PluginView view = views.getPluginView("testplugin.HelloView",
                                              new PlainDocument().getDefaultRootElement());
        assertNotNull(view);
        assertTrue(view.allowLeft());
        // After reset the view is no longer installed.
        views.reset();
        assertFalse(views.isInstalled("testplugin.HelloView"));
    }

    @Test
    public void registersPluginsFromADirectoryUrl() throws Exception {
        SPPluginViews views = new SPPluginViews();
        // The same plugins folder, given as a file: URL string.
        views.registerPlugins(pluginDir.toURI().toURL().toExternalForm());
        assertTrue(views.isInstalled("testplugin.HelloView"));
        assertEquals(jar, views.getPluginFile("testplugin.HelloView"));
    }

    @Test
    public void jarObjectLoaderMakesInstancesOfItsPluginType() {
        // getPlugInClass is Runnable here, and Greeter is the only class in the jar that
        // implements it. The empty parameter types match Greeter's implicit no-argument
        // constructor.
        JarObjectLoader loader = new JarObjectLoader() {
            protected Class getPlugInClass() {
                return Runnable.class;
            }

            protected Class getFallbackClass() {
                return null;
            }

            protected Class[] getParameterTypes() {
                return new Class[0];
            }
        };
        loader.registerFromDir(pluginDir.getPath());
        Enumeration names = loader.getPluginNames();
        assertEquals("testplugin.Greeter", names.nextElement());
        assertFalse(names.hasMoreElements());
        Object greeter = loader.loadByName("testplugin.Greeter");
        assertTrue(greeter instanceof Runnable);
        assertEquals("greeter", greeter.toString());
        // HelloView does not implement Runnable, so no instance is made.
        assertNull(loader.loadByName("testplugin.HelloView"));
    }

    @Test
    public void reloadingLoaderSeesAChangedJar() throws Exception {
        Vector files = new Vector();
        files.addElement(jar);
        ReloadingClassLoader loader = new ReloadingClassLoader(files);
        Class greeter = loader.loadClass("testplugin.Greeter");
        assertFalse(loader.hasChanged("testplugin.Greeter"));
        // Moves the timestamp back 10 seconds without touching the content; even a backward move
        // counts as a change.
        assertTrue(jar.setLastModified(jar.lastModified() - 10000));
        assertTrue(loader.hasChanged("testplugin.Greeter"));
        // The reloaded loader reports no change and defines a new Class for the same name.
        ReloadingClassLoader reloaded = loader.reload();
        assertFalse(reloaded.hasChanged("testplugin.Greeter"));
        assertTrue(greeter != reloaded.loadClass("testplugin.Greeter"));
    }
}
