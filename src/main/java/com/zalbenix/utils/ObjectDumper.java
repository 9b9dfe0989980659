/*
 * Prints a reflective report of an object to standard error. dump frames the output with banners
 * and, for a non-null object, hands the object and its runtime class to dumpClass. dumpClass
 * prints the class modifiers, name, superclass and interfaces, then the declared constructors and
 * methods, then the fields with their current values. dump describes only the runtime class, since
 * dumpClass reads declared members and does not walk superclasses.
 */
package com.zalbenix.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ObjectDumper {
    
    public static void dump(Object obj) {

        System.err.println("\n ************** DUMP ************** \n");
        System.err.println("Object: " + obj);
        if (obj != null) dumpClass(obj, obj.getClass());
        System.err.println("\n ************ END DUMP ************ \n");
    }
    
    public static void dumpClass(Object obj, Class c) {

        System.err.println("Class: " + c);
        // The class line prints first, so a null class still shows as Class: null before
        // returning.
        if (c == null) return;
        // printModifiers ends each keyword with a space but no newline, so the modifiers share a
        // line with the class name printed next.
        printModifiers(c.getModifiers());
        System.err.println(c.getName());
        Class s = c.getSuperclass();
        if (s != null){
            System.err.println("extends " + s.getName());
        }
        Class [] iClasses = c.getInterfaces();
        System.err.println("implements ");
        for (int i = 0; i < iClasses.length; i++) {
            System.err.println(iClasses[i].getName() + " ");
        }
    
        Constructor [] constructors = c.getDeclaredConstructors();
        System.err.println("Constructors:");
        for (int i = 0; i < constructors.length; i++) {
            System.err.println(constructors[i]);
        }
    
        Method [] methods = c.getDeclaredMethods();
        System.err.println("Methods:");
        for (int i = 0; i < methods.length; i++) {
            System.err.println(methods[i]);
        }
    
        Field [] fields = c.getDeclaredFields();
        System.err.println("Fields:");
        for (int i = 0; i < fields.length; i++) {
            Object value;
            try {
              // Field.get throws for fields this class cannot access, such as private ones, since
              // accessibility is never changed; any exception becomes a null value so the field is
              // still listed.
              value = fields[i].get(obj);
            }
            catch (Exception e) {
              value = null;
            }
            // A field whose value is null prints exactly like an unreadable one, with no value
            // part.
            if (value != null) {
                System.err.println(fields[i] + " = " + value);
            }
            else {
                System.err.println(fields[i]);
            }
        }
    }
    
    private static void printModifiers(int mod) {

        if (Modifier.isAbstract(mod)) System.err.print("abstract ");
        if (Modifier.isFinal(mod)) System.err.print("final ");
        if (Modifier.isInterface(mod)) System.err.print("interface ");
        if (Modifier.isNative(mod)) System.err.print("native ");
        if (Modifier.isPrivate(mod)) System.err.print("private ");
        if (Modifier.isProtected(mod)) System.err.print("protected ");
        if (Modifier.isPublic(mod)) System.err.print("public ");
        if (Modifier.isStatic(mod)) System.err.print("static ");
        if (Modifier.isStrict(mod)) System.err.print("strict ");
        if (Modifier.isSynchronized(mod)) System.err.print("synchronized ");
        if (Modifier.isTransient(mod)) System.err.print("transient ");
        if (Modifier.isVolatile(mod)) System.err.print("volatile ");
    }

}
