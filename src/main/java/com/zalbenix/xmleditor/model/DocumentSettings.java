/*
 * Holds one document's editor preferences as key/value properties in a SettingsProperties store
 * kept in the inherited core field. getSettings creates the settings lazily for each DocumentData.
 * A new instance starts from the editor-wide XmlEditorSettings values through reset. load replaces
 * them by parsing key=value lines, then fills any key the text lacked from those same editor-wide
 * values. storeToWriter writes each property back as key="value", whose quotes the loader strips
 * again. The loaded flag tells whether the values came from a stream or only from defaults.
 */
package com.zalbenix.xmleditor.model;

import com.zalbenix.utils.EditorCore;
import com.zalbenix.utils.EditorOperationsBase;
import com.zalbenix.xml.XmlUtils;
import com.zalbenix.text.DocumentData;
import com.zalbenix.xmleditor.utils.XmlEditorSettings;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Enumeration;

// DocumentSettings contains the user preferences applying to one document
// when opening an XML document, should provide those preferences using an input stream
// when saving an XML document, should be able to save itself to an output stream
public class DocumentSettings extends EditorOperationsBase {
	static final boolean debugMode = false;
	/**
	 * Set true only by load or setLoaded; reset clears it again even after a load.
	 */
	boolean loaded = false;
	/**
	 * Charset the loader decodes the input stream with.
	 */
	String encoding = "UTF-8";
	
	public static final String SETTINGS_ELEMENT_NAME = "morphon-document-settings";
	
	public static final String WHITESPACE_PRESERVE = "preserve";
	public static final String DEFAULT_WHITESPACE_AMOUNT = "2";
	
	public static final Boolean TRUE_BOXED = Boolean.TRUE;
	public static final Boolean FALSE_BOXED = Boolean.FALSE;
	
	public static final String SETTINGS_PREFIX = "morphon.document.settings";
	public static final String KEY_WHITESPACES_TYPE = SETTINGS_PREFIX + ".whitespaces.type";
	public static final String KEY_WHITESPACES_AMOUNT = SETTINGS_PREFIX + ".whitespaces.amount";

	public static final String KEY_PRINT_FIXED_ATTRIBUTES = SETTINGS_PREFIX + ".print.fixed.attributes";
	public static final String KEY_PRINT_DEFAULTVALUES_ATTRIBUTES = SETTINGS_PREFIX + ".print.defaultvalues.attributes";

	public static final String KEY_STYLESHEETPI_AUTOUPDATE = SETTINGS_PREFIX + ".stylesheetpi.autoupdate";
	public static final String KEY_STYLESHEETPI_RELATIVE = SETTINGS_PREFIX + ".stylesheetpi.relative";
	
	/**
	 * A new instance already holds the editor-wide defaults, since reset runs here.
	 */
	protected DocumentSettings() {
		reset();
	}

	/**
	 * The settings of an open document, kept with its document data; made from the defaults the
	 * first time they are asked for.
	 */
	public static DocumentSettings getSettings(DocumentData data) {
		// The settings are created and stored on the first request, so later calls for the same
		// DocumentData return that same object.
		if (data.getSettings() == null)
			data.setSettings(new DocumentSettings());
		return (DocumentSettings) data.getSettings();
	}

	protected String getEncoding() {
		return encoding;
	}

	public boolean getLoaded() {
		return loaded;
	}

	public void load(InputStream in) {
		// A fresh store replaces the current one, so values held before the load are dropped, not
		// merged.
		core = new SettingsProperties(this);
		core.loadFromStream(in);
		// Runs after parsing so that keys the stream did not supply get their editor-wide
		// defaults.
		applyDefaults();
		loaded = true;
	}

	protected void applyDefaults() {
		//
		// apply default values for each item of the settings, if not present in the loaded document
		//
		// note: you can use values from the XmlEditorSettings object as second parameter for that
		//
		
		// white spaces
		String whitespacetype = core.getProperty(KEY_WHITESPACES_TYPE);
		// A non-null value read from the document wins; otherwise the XmlEditorSettings value is
		// used.
		if (whitespacetype != null)
			setValue(KEY_WHITESPACES_TYPE, whitespacetype);
		else
			setValue(KEY_WHITESPACES_TYPE, XmlEditorSettings.getInstance().getPropertyAsString("xmleditor.ini.xml.whitespaces.type"));
		String whitespaceamount = core.getProperty(KEY_WHITESPACES_AMOUNT);
		if (whitespaceamount != null)
			setValue(KEY_WHITESPACES_AMOUNT, whitespaceamount);
		else
			setValue(KEY_WHITESPACES_AMOUNT, XmlEditorSettings.getInstance().getPropertyAsString("xmleditor.ini.xml.whitespaces.amount"));

		// stylesheetpi autoupdate
		String stylesheetpi_autoupdate = core.getProperty(KEY_STYLESHEETPI_AUTOUPDATE);
		// Text flags ignore case: "TRUE" or "True" gives true, and any other text, such as "yes"
		// or "1", gives false.
		if (stylesheetpi_autoupdate != null)
			setFlag(KEY_STYLESHEETPI_AUTOUPDATE, stylesheetpi_autoupdate.toLowerCase().equals("true"));
		else
			setFlag(KEY_STYLESHEETPI_AUTOUPDATE, XmlEditorSettings.getInstance().getPropertyAsBoolean("xmleditor.ini.stylesheetpi.autoupdate"));
		// stylesheetpi relative
		String stylesheetpi_relative = core.getProperty(KEY_STYLESHEETPI_RELATIVE);
		if (stylesheetpi_relative != null)
			setFlag(KEY_STYLESHEETPI_RELATIVE, stylesheetpi_relative.toLowerCase().equals("true"));
		else
			setFlag(KEY_STYLESHEETPI_RELATIVE, XmlEditorSettings.getInstance().getPropertyAsBoolean("xmleditor.ini.stylesheetpi.relative"));

		// printing options
		String print_fixed_value = core.getProperty(KEY_PRINT_FIXED_ATTRIBUTES);
		// Unlike the flags above, the print options are put straight into core as Boolean objects,
		// chosen by the same document-first, editor-default-second rule.
		Boolean print_fixed_attributes = (print_fixed_value != null ? print_fixed_value.toLowerCase().equals("true") : XmlEditorSettings.getInstance().getPropertyAsBoolean("xmleditor.ini.xml.print.fixed.attributes")) ? TRUE_BOXED : FALSE_BOXED;
		core.putValue(KEY_PRINT_FIXED_ATTRIBUTES, print_fixed_attributes);
		String print_default_value = core.getProperty(KEY_PRINT_DEFAULTVALUES_ATTRIBUTES);
		Boolean print_default_attributes = (print_default_value != null ? print_default_value.toLowerCase().equals("true") : XmlEditorSettings.getInstance().getPropertyAsBoolean("xmleditor.ini.xml.print.defaultvalues.attributes")) ? TRUE_BOXED : FALSE_BOXED;
		core.putValue(KEY_PRINT_DEFAULTVALUES_ATTRIBUTES, print_default_attributes);
	}

	public void reset() {
		// An empty store makes applyDefaults find no key at all, so every setting takes its
		// XmlEditorSettings value.
		core = new SettingsProperties(this);
		applyDefaults();
		loaded = false;
	}

	public void writeTo(OutputStream out, String outputEncoding) {
		core.saveToStream(out, outputEncoding);
	}

	/**
	 * The cast relies on core holding a SettingsProperties, which reset and load assign.
	 */
	public void saveToWriter(Writer writer) {
		((SettingsProperties) core).storeToWriter(writer);
	}

	public void setLoaded(boolean p_loaded) {
		loaded = p_loaded;
	}

	/**
	 * A non-static inner class, so its loader can reach the outer instance's encoding through
	 * DocumentSettings.this.
	 */
	class SettingsProperties extends EditorCore {

		public SettingsProperties(Object parentObject) {
			super(parentObject);
		}

		/**
		 * Strips at most one double quote at each end and trims the rest: "4" in quotes becomes 4,
		 * and an empty value is returned as it is.
		 */
		String unquoteValue(String docValue) {
			if (docValue.length() == 0) {
				return docValue;
			}
			StringBuffer newValue = new StringBuffer(docValue);
			int stopIndex;
			if(newValue.charAt(newValue.length()-1)=='"') {
				stopIndex=newValue.length()-1;
			}
			else {
				stopIndex=newValue.length();
			}
			int startIndex;
			if(newValue.charAt(0)=='"') {
				startIndex=1;
			}
			else {
				startIndex=0;
			}
			// The array is one char longer than the copied range, so its last slot stays '\0';
			// trim removes it because trim drops every character up to a space.
			char[] charArray = new char[stopIndex-startIndex+1];
			newValue.getChars(startIndex,stopIndex,charArray,0);
			
			return (new String(charArray)).trim();
		}
		
		/**
		 * Constant for the white space characters.
		 * @see #loadFromStream
		 */
		private static final String WHITESPACE_CHARS = " \t\r\n\f";

		/**
		 * Constant for the valid key separator characters.
		 * @see #loadFromStream
		 */
		private static final String KEY_SEPARATOR_CHARS = "=: \t\r\n\f";

		private static final String EQUALS_SIGN = "=";

		/**
		 * Reads one pair per non-empty line. The key ends at the first unescaped '=', ':' or
		 * whitespace. The value is what follows after whitespace, one optional '=' and more
		 * whitespace, with its quotes stripped. For example, the line   indent = "4"   gives key
		 * indent and value 4. Any exception stops reading and is only printed, and the properties
		 * set so far are kept.
		 */
		public void loadFromStream(InputStream input) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(input, DocumentSettings.this.getEncoding()));

				String line;
				while ((line = reader.readLine()) != null) {
					if (line.length() > 0) {
						int length = line.length();
						// Parse the key.
						int keyStart = 0;
						while (keyStart < length && WHITESPACE_CHARS.indexOf(line.charAt(keyStart)) != -1) {
							keyStart++;
						}

						int separatorIndex = keyStart;
						while (separatorIndex < length) {
							char currentChar = line.charAt(separatorIndex);
							// A backslash makes the next character part of the key even when it is
							// a separator; the backslash itself stays in the key.
							if (currentChar == '\\') {
								separatorIndex++;
							} else if (KEY_SEPARATOR_CHARS.indexOf(currentChar) != -1) {
								break;
							}
							separatorIndex++;
						}

						// Skip over whitespace after key if any.
						int valueIndex = separatorIndex;
						while (valueIndex < length) {
							if (WHITESPACE_CHARS.indexOf(line.charAt(valueIndex)) == -1) {
								break;
							}
							valueIndex++;
						}

						// Skip over one non whitespace key value separators if any.
						if (valueIndex < length) {
							// Only an '=' is skipped here, and at most once.
							if (EQUALS_SIGN.indexOf(line.charAt(valueIndex)) != -1) {
								valueIndex++;
							}
						}

						// Skip over white space after other separators if any.
						while (valueIndex < length) {
							if (WHITESPACE_CHARS.indexOf(line.charAt(valueIndex)) == -1) {
								break;
							}
							valueIndex++;
						}
						String key = line.substring(keyStart, separatorIndex);
						// When no separator ended the key, the whole rest of the line is the key
						// and the value is empty.
						String value = (separatorIndex < length) ? line.substring(valueIndex, length) : "";

						// remove quotes for value
						value = unquoteValue(value);

						setProperty(key, value);
					}
				}
			} catch (Exception e) {
				System.err.println("Exception in loadProperties " + e);
			}
		}

        /**
         * Writes each property as two spaces, key="value" and a newline; any exception is printed
         * and stops the writing.
         */
        public void storeToWriter(Writer writer) {
        	try {
        		Enumeration enumerator = propertyNames();
        		while (enumerator.hasMoreElements()) {
        			String key = (String) enumerator.nextElement();
        			String value = getProperty(key);
        			
        			// replace special characters by their entity reference
        			value = XmlUtils.expandBackReference(value,"<&\"","");
        			
        			// write <key>"<value>"
        			writer.write("  " + key + "=\"" + value + "\"\n");
        		}
		    } catch (Exception e) {
                System.err.println("Exception in saveProperties " + e);
            }
        }
    }


}
