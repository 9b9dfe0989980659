/*
 * Collects the parser's reports as text in three buffers, for errors, validity violations and
 * warnings, each with its own counter. The error method sorts every report by its detail object:
 * exceptions and unrecognised detail types count as errors, and string codes are sorted by their
 * first letter. The ParserOptions getters return the collected texts and counts, so they should be
 * read after parsing has finished. Nothing in the class clears the buffers except finalize, so
 * reports accumulate across calls.
 */
package com.zalbenix.xml.xml4j;

import com.ibm.xml.parser.ErrorListener;
import com.zalbenix.xml.ParserOptions;

/**
 * Errorlistener that collects errors, validity violations and warnings,
 * and reports them through ParserOptions
 */
public class ErrorCollector implements ErrorListener, ParserOptions {
	/**
	 * Each report adds one line of the form "file[line N,char M]: message" to its buffer;
	 * exception reports also add the exception's toString before the newline.
	 */
	StringBuffer errors = new StringBuffer();
	StringBuffer validityErrors = new StringBuffer();
	StringBuffer warnings = new StringBuffer();
	/**
	 * The counters start at zero, and each call to error increases exactly one of them.
	 */
	int errorCount ;
	int warningCount ;
	int validityCount =0;

	/**
	 * Constructor for ErrorCollector.
	 */
	public ErrorCollector() {
	}
	
	/**
	 * @see com.ibm.xml.parser.ErrorListener#error(java.lang.String, int, int, java.lang.Object, java.lang.String)
	 */
	public int error(String file, int line, int column, Object detail, String message) {
		// The Exception check runs before the code check, so such a report is counted as an error,
		// and the exception text follows the message directly with no separator.
		if ( detail instanceof Exception ){
			errorCount++;
			errors.append( new StringBuffer( "Exception occured during parsing of file ")
				.append( file)
				.append( "[line ")
				.append( line)
				.append( ",char ")
				.append( column)
				.append( "]: ")
				.append( message).toString());
			errors.append( detail.toString());
			errors.append( "\n");
			
		} else if ( detail instanceof String){
			// The first letter of the code selects the bucket: E gives an error, V gives a
			// validity violation, and any other string, including an empty one, gives a warning.
			String code = (String) detail;
			if ( code.startsWith( "E")){
				errorCount++;
				errors.append( new StringBuffer( "Error at file ")
					.append( file)
					.append( "[line ")
					.append( line)
					.append( ",char ")
					.append( column)
					.append( "]: ")
					.append( message).toString());
				errors.append( "\n");
			} else if( code.startsWith( "V")){
				validityCount++;
				validityErrors.append(new StringBuffer("Validity constrains violation in file ")
					.append(file)
					.append("[line ")
					.append( line)
					.append( ",char ")
					.append( column)
					.append( "]: ")
					.append( message).toString());
				validityErrors.append( "\n");
								
			} else {
				warningCount++;
				warnings.append(new StringBuffer("Warning in file ")
					.append(file)
					.append("[line ")
					.append( line)
					.append( ",char ")
					.append( column)
					.append( "]: ")
					.append( message).toString());
				warnings.append( "\n");
			}
		} else {
			// Any other detail, including null, is counted and reported as an unknown error.
			errorCount++;
			errors.append(new StringBuffer("Unknown error occured in file ")
				.append(file)
				.append("[line ")
				.append( line)
				.append( ",char ")
				.append( column)
				.append( "]: ")
				.append( message).toString());
			errors.append( "\n");
		}
		// Returns 1 for every report, whatever its kind.
		return(1);
	}

	/**
	 * Method finalize.
	 * @throws Throwable
	 */
	protected void finalize() throws Throwable {
		// Empties the buffers and drops them once the superclass finalize has run.
		super.finalize();
		errors.setLength( 0);
		errors = null;
		validityErrors.setLength( 0);
		validityErrors = null;
		warnings.setLength( 0);
		warnings = null;
	}
	

	/**
	 * @see com.zalbenix.xml.ParserOptions#getEncoding()
	 */
	public String getEncoding() {
	
		// Returns the text of all errors, including exception and unknown-detail reports.
		return errors.toString();
	}

	/**
	 * @see com.zalbenix.xml.ParserOptions#getVersion()
	 */
	public String getVersion() {
		return "";
	}

	

	/**
	 * @see com.zalbenix.xml.ParserOptions#getIndentSize()
	 */
	public int getIndentSize() {
		// Returns the error count, which includes exception and unknown-detail reports.
		return errorCount;
	}

	/**
	 * @see com.zalbenix.xml.ParserOptions#getWrapWidth()
	 */
	public int getWrapWidth() {
		return 0;
	}


	/**
	 * @see com.zalbenix.xml.ParserOptions#getMaxDepth()
	 */
	public int getMaxDepth() {
		// Returns the number of validity violations.
		return validityCount;
	}

	/**
	 * @see com.zalbenix.xml.ParserOptions#getFlags()
	 */
	public int getFlags() {
		// Returns the number of warnings.
		return warningCount;
	}

	/**
	 * @see com.zalbenix.xml.ParserOptions#getStylesheet()
	 */
	public String getStylesheet() {
		// Returns the text of the validity violations.
		return validityErrors.toString();
	}

	/**
	 * @see com.zalbenix.xml.ParserOptions#getBaseUri()
	 */
	public String getBaseUri() {
		// Returns the text of the warnings.
		return warnings.toString();
	}


}
