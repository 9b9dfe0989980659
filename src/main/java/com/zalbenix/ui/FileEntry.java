/*
 * Holds a file paired with a description; isJar checks the name case-insensitively, so "LIB.JAR"
 * counts, and setEntry replaces both fields in place.
 */
package com.zalbenix.ui;

import java.io.File;

/**
 * Pairs a file with a description.
 */
public class FileEntry {
   
   File file;
   String description;
   
   public FileEntry(File file, String description) {
      this.file = file;
      this.description = description;
   }
   
   public String getDescription() {
      return description;
   }
   
   public File getFile() {
      return file;
   }
   
   public boolean isJar() {
      return file.getName().toLowerCase().endsWith(".jar");
   }
   
   void setEntry(File file, String description) {
      this.file = file;
      this.description = description;
   }
}
