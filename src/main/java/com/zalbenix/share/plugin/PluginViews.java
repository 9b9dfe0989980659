package com.zalbenix.share.plugin;

import com.zalbenix.utils.PlugInClassLoader;
import com.zalbenix.utils.ClassFileLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.text.Element;

/**
 * Keeps a registry of plugin views keyed by simple class name, each mapped to the archive file it
 * was registered with, and loads, checks and instantiates those classes by reflection.
 */
public class PluginViews {

    /**
     * Flag for enabling debug output.
     */
    public static final boolean DEBUG = false;

    private PlugInClassLoader multipleClassLoader = new PlugInClassLoader();
    /**
     * Holds only classes that passed checkPluginView during loadPluginViews; keys are the part
     * after the last ':' of each entry.
     */
    private                   Hashtable pluginviews                =
			      new Hashtable();/* <classname, File> */
	
	
    private static Class[] constr_params = 
        {Element.class};

    /**
     * Checks whether the given file and class represent a valid
     * PluginView.
     *
     */
    public
    synchronized
    boolean checkPluginView(File        file,
                            String      classname){
        Class PV;
        int modifiers;

        try {
            try {
                // The check loads through ClassFileLoader, while getPluginView and
                // getPluginViewClass load through multipleClassLoader, so a class that passes here
                // is loaded again later by a different loader.
                PV = ClassFileLoader.loadClass(file, classname);
            } catch (java.lang.ClassNotFoundException cnf) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" not found").toString());
                return false;
            } catch (java.lang.NoClassDefFoundError noclf) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" could not be loaded because ").append(noclf.getMessage()).append(" was not found.").toString());
                return false;
            } catch (java.lang.IllegalArgumentException noclf) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" could not be loaded because: ").append(noclf.getMessage()).toString());
                return false;
            }

            modifiers = PV.getModifiers();
            if (!
                //is the class a PluginView?
                PluginView.class.isAssignableFrom(PV)
            ) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" is not assignable from PluginView").toString());
                return false;
            }
            if (Modifier.isInterface(modifiers)) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" is an interface").toString());
                return false;
            }
            if (Modifier.isAbstract(modifiers)) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" is abstract").toString());
                return false;
            }

            // Test if Constructor exists:
            try {
                // Get the constructor with the Element parameter
                PV.getConstructor(constr_params);
            } catch (NoSuchMethodException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(classname).append(" not avail!").toString());
                return false;
            } catch (SecurityException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(classname).append(" protected by security!").toString());
                return false;
            }

            // If it didn't fail up to here...
            return true;

       }catch(Throwable e){
          System.err.println("An exception occured while checking the plugin.");
          e.printStackTrace();
       }
       return false;
    }

	/**
	 * same as above, but only with the classname.
	 */
	public
	synchronized
	boolean checkPluginView(String   classname){
		
		// Works only for classes already registered, since the file is looked up in the registry;
		// an unregistered, missing or unreadable file gives false. This also checks the Info
		// class, unlike the two-argument form.
		File pf = getFile(getClassName(classname));
		if(pf != null){
			return checkPluginViewPak(pf, getClassName(classname));		
		}else{
			return false;
		}	
	}	

    /**
     * Checks whether the given file and class represent a valid
     * PluginViewInfo.
     *
     */
    public
    synchronized
    boolean checkPluginViewInfo(File        file,
                            String          pluginviewinfoclassname){
        Class PI;
        int modifiers;

        try {
            try {
                PI = ClassFileLoader.loadClass(file, pluginviewinfoclassname);
            } catch (java.lang.ClassNotFoundException cnf) {
                System.err.println(new StringBuffer("plugin class ").append(pluginviewinfoclassname).append(" not found").toString());
                return false;
            } catch (java.lang.NoClassDefFoundError noclf) {
                System.err.println(new StringBuffer("plugin class ").append(pluginviewinfoclassname).append(" could not be loaded because ").append(noclf.getMessage()).append(" was not found.").toString());
                return false;
            } catch (java.lang.IllegalArgumentException noclf) {
                System.err.println(new StringBuffer("plugin class ").append(pluginviewinfoclassname).append(" could not be loaded because: ").append(noclf.getMessage()).toString());
                return false;
            }

            modifiers = PI.getModifiers();
            if (!
                //is the class a PluginViewInfo?
                PluginViewInfo.class.isAssignableFrom(PI)
            ) {
                System.err.println(new StringBuffer("plugin class ").append(pluginviewinfoclassname).append(" is not assignable from PluginView").toString());
                return false;
            }
            if (Modifier.isInterface(modifiers)) {
                System.err.println(new StringBuffer("plugin class ").append(pluginviewinfoclassname).append(" is an interface").toString());
                return false;
            }
            if (Modifier.isAbstract(modifiers)) {
                System.err.println(new StringBuffer("plugin class ").append(pluginviewinfoclassname).append(" is abstract").toString());
                return false;
            }

            // Test if Constructor exists:
            try {
                // Get the constructor without parameters
                PI.getConstructor();
            } catch (NoSuchMethodException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(pluginviewinfoclassname).append(" not avail!").toString());
                return false;
            } catch (SecurityException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(pluginviewinfoclassname).append(" protected by security!").toString());
                return false;
            }

            // If it didn't fail up to here...
            return true;

        }catch(Throwable e){
            System.err.println("An exception occured while checking the plugin.");
            e.printStackTrace();
        }
        return false;
    }


	/**
	 * This method takes the full qualifyed Classname and checks both the
	 * PluginView and its accompanying "Info" class.
	 */
	public
	synchronized
	boolean checkPluginViewPak(File   file, String   classname){
		
		if(checkPluginView(file, classname)){
			// The Info class name is the view class name with "Info" appended, for example
			// "a.b.Chart" gives "a.b.ChartInfo", and it must sit in the same file. It is checked
			// only when the view class passes.
			return checkPluginViewInfo(file, (new StringBuffer(String.valueOf(classname))).append("Info").toString());	
		}else{
			return false;
		}	
	}	
	

    /**
     * Extracts the classname from the Information String 
     *
     */
     public synchronized String getClassName(String  classname){
     	// Only a ':' after the first character counts, so "lib.jar:a.B" gives "a.B", while ":a.B"
     	// and names without ':' come back unchanged. A null argument throws NullPointerException.
     	int pos = classname.lastIndexOf(':');
        if(pos>0){
     		return classname.substring(pos+1);
     	}else{
     		return classname;
     	}
     }

	/**
	 *  Returns the file the given class was registered with, or null
	 *  if there is none or it does not exist or cannot be read.
	 */
	private synchronized File getFile(String classname){
		File f = getPluginViewOrigin(getClassName(classname));
		// Existence and readability are tested on every call, so a file deleted after registration
		// makes the lookup methods return null.
		if((f == null)||(!f.exists())||(!f.canRead())){
			return null;
		}else{
			return f;
		}		
	}

	/**
     *  Returns all the plugins:
     */
    public String[] getPluginList(){
		// Not synchronized; the array is sized before enumerating, so the registry must not change
		// between these steps. Order follows the Hashtable and is unspecified.
		String[] list = new String[pluginviews.size()];
		Enumeration e = pluginviews.keys();
		int i = 0;
		while(e.hasMoreElements()){
			list[i++] = (String)e.nextElement();
		}
		return list;
	}

    /**
     * Creates a PluginView instance for the given element.  It
     * assumes that the class and file were checked by the
     * checkPluginView method before it gets called.
     *
     */
    public
    synchronized
    PluginView getPluginView(File              file,
                             String           classname,
                             Element          element) {

        Class PW;
        Constructor PWconst;
        PluginView PWobj;
        int modifiers;

        try {

            try {
                // The true flag is passed on every load and instantiation, and the same loader
                // instance is shared by all plugin files.
                PW = multipleClassLoader.loadPluginClass(file, classname, true);
            } catch (java.lang.ClassNotFoundException cnf) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" not found").toString());
                return null;
            }

            modifiers = PW.getModifiers();
            if (!
                //is the class a PluginView?
                PluginView.class.isAssignableFrom(PW)
            ) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" is not assignable from PluginView").toString());
                return null;
            }
            if (Modifier.isInterface(modifiers)) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" is an interface").toString());
                return null;
            }
            if (Modifier.isAbstract(modifiers)) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" is abstract").toString());
                return null;
            }

            // Get the constructor with the Element parameter
            try {
                PWconst = PW.getConstructor(constr_params);
            } catch (NoSuchMethodException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(classname).append(" not avail!").toString());
                return null;
            } catch (SecurityException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(classname).append(" protected by security!").toString());
                return null;
            }

            // Get the instance. Here we "talk" to the plugin
            try {
                // The single argument must match constr_params; a null element is passed through
                // to the plugin constructor as is.
                Object[] constructorArgs = new Object[1];
                constructorArgs[0] = element;
                PWobj = (PluginView)PWconst.newInstance(constructorArgs);
            } catch (InstantiationException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(classname).append(": InstantiationException").toString());
                return null;
            } catch (IllegalAccessException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(classname).append(": IllegalAccessException").toString());
                return null;
            } catch (IllegalArgumentException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(classname).append(": IllegalArgumentException").toString());
                return null;
            } catch (InvocationTargetException ex) {
                // Exceptions thrown by the plugin constructor itself arrive here wrapped, and only
                // the class name is logged, not the cause.
                System.err.println(new StringBuffer("Constructor of ").append(classname).append(": InvocationTargetException").toString());
                return null;
            }


        }catch(Throwable e){
            System.err.println(new StringBuffer("Exception while loading plugin: ").append(e).toString());
            return null;
        }
        return PWobj;
    }


	/**
	 * Creates a PluginView instance for the given element.  It
	 * assumes that the class and file were checked by the
	 * checkPluginView method before it gets called.
	 *
	 */
	public
	synchronized
	PluginView getPluginView(String   classname, Element element){
		
		File pf = getFile(getClassName(classname));
		if(pf != null){
			return getPluginView(pf, getClassName(classname), element);		
		}else{
			return null;
		}			
	}

    /**
     * Loads the PluginView class from the given file.
     *
     */
    public
    synchronized
    Class getPluginViewClass(File              file,
                             String           classname) {

        Class PW;

        try {

            try {
                PW = multipleClassLoader.loadPluginClass(file, classname, true);
            } catch (java.lang.ClassNotFoundException cnf) {
                System.err.println(new StringBuffer("plugin class ").append(classname).append(" not found").toString());
                return null;
            }
        }catch(Throwable e){
            System.err.println(new StringBuffer("Exception while loading plugin: ").append(e).toString());
            return null;
        }
        return PW;
    }

	/**
	 * Loads the PluginView class from the file it was registered with.
	 *
	 */
	public
	synchronized
	Class getPluginViewClass(String   classname){
		
		File pf = getFile(getClassName(classname));
		if(pf != null){
			return getPluginViewClass(pf, getClassName(classname));		
		}else{
			return null;
		}			
	}



    /**
     * Creates a PluginViewInfo instance.  It
     * assumes that the class and file were checked by the
     * checkPluginViewInfo method before it gets called.
     *
     */
    public
    synchronized
    PluginViewInfo getPluginViewInfo(File    file,
                                     String  classname) {

        Class PI;
        PluginViewInfo PIobj;
        int modifiers;

        try {

            // The classname argument names the view class, not the Info class; the suffix is
            // appended here, so callers must not add it themselves.
            String pviclassname = new StringBuffer(String.valueOf(classname)).append("Info").toString();

            try {
                PI = multipleClassLoader.loadPluginClass(file, pviclassname, true);
            } catch (java.lang.ClassNotFoundException cnf) {
                System.err.println(new StringBuffer("plugin class ").append(pviclassname).append(" not found").toString());
                return null;
            }

            modifiers = PI.getModifiers();
            if (!
                //is the class a PluginViewInfo?
                PluginViewInfo.class.isAssignableFrom(PI)
            ) {
                System.err.println(new StringBuffer("plugin class ").append(pviclassname).append(" is not assignable from PluginView").toString());
                return null;
            }
            if (Modifier.isInterface(modifiers)) {
                System.err.println(new StringBuffer("plugin class ").append(pviclassname).append(" is an interface").toString());
                return null;
            }
            if (Modifier.isAbstract(modifiers)) {
                System.err.println(new StringBuffer("plugin class ").append(pviclassname).append(" is abstract").toString());
                return null;
            }

            // Get the instance. Here we "talk" to the plugin
            try {
                // Class.newInstance needs an accessible no-argument constructor; checked
                // exceptions thrown by that constructor are not wrapped and reach the Throwable
                // handler.
                PIobj = (PluginViewInfo)PI.newInstance();
            } catch (InstantiationException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(pviclassname).append(": InstantiationException").toString());
                return null;
            } catch (IllegalAccessException ex) {
                System.err.println(new StringBuffer("Constructor of ").append(pviclassname).append(": IllegalAccessException").toString());
                return null;
            }

        }catch(Throwable e){
            System.err.println(new StringBuffer("Exception while loading plugin: ").append(e).toString());
            return null;
        }
        return PIobj;
    }


    /**
     * Creates a PluginViewInfo instance.  It
     * assumes that the class and file were checked by the
     * checkPluginViewInfo method before it gets called.
     *
     */
    public
    synchronized
    PluginViewInfo getPluginViewInfo(String   classname){

        File pf = getFile(getClassName(classname));
        if(pf != null){
            return getPluginViewInfo(pf, getClassName(classname));
        }else{
            return null;
        }
    }
     
     
	/**
	 * Gets the jar file or other archive where the given PluginView originates from.
	 * @param classname	 classname of the PluginView to be queried.
	 */
 	public File getPluginViewOrigin(String classname){
 		// Null or empty names give null rather than a lookup; any jar prefix before ':' is dropped
 		// first, so "lib.jar:a.B" and "a.B" find the same entry.
 		if((classname == null)||(classname.equals(""))){
 			return null;
 		}else{
 			String cn = getClassName(classname);
 			return (File) pluginviews.get(cn);
 		}
 	}   
     
	public boolean isPluginViewInstalled(String classname){
 		if((classname == null)||(classname.equals(""))){
 			return false;
 		}else{
 			String cn = getClassName(classname);
 			return (pluginviews.containsKey(cn));
 		}
 	}
	

	/**
	* This method loads the plugin views. Each entry consists of the
	* name of the jar file followed by the classname of the 
	* plugin view with a seperating ':' character. Entries without
	* a jar file name are skipped.
	*/
	public void loadPluginViews(String[]  plugins){
		// Replaces the whole registry on every call; a null array leaves it empty.
		pluginviews.clear();
		
		if(plugins != null){
            int pos = -1;
            String jarname = null;
            String pluginname = null;
			for(int i=0; i < plugins.length; i++){
				// The last ':' splits the entry, so a jar path that contains ':' itself (for
				// example a drive letter) stays intact. Entries with no ':' or a leading ':' are
				// skipped; a null entry throws NullPointerException.
				pos = plugins[i].lastIndexOf(':');
				if(pos > 0){
					jarname = plugins[i].substring(0,pos);
					pluginname = plugins[i].substring(pos+1);

					File pvf = new File(jarname);
					
					// error message comes from check method.
					if (checkPluginView(pvf , pluginname)){
						pluginviews.put(pluginname, pvf);
					}
				}
			}
		}
	}
}
