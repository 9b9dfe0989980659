/*
 * Keeps static caches of the repository's documents, DTDs, stylesheets and front pages, fetched
 * through the gate set by setMorphonGate. Each load method empties its map, asks the gate for the
 * full list, keeps that array, and stores each item under the file part of its URI. The lookup
 * methods then resolve keys, such as the uid and style attributes read from a section, against
 * these maps. The selection dialogs are built once, from whatever array is present at that moment,
 * and are dropped again only by a locale change.
 */
package com.zalbenix.morphon;

import com.zalbenix.utils.LocaleChangeEvent;
import com.zalbenix.utils.LocaleChangeListener;

import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JFrame;

/**
 * <b>MorphonRepositoryServer</b>
 * caches the repository lists fetched through the MorphonGate
 */
public class MorphonRepositoryServer implements LocaleChangeListener {

	/**
	 * Key is the file part of each document's URI, so two items with the same file part keep only
	 * the one stored last.
	 */
	private static Hashtable docs = new
		Hashtable(); // <uri, MorphonDocument>

	private static Hashtable dtds = new
		Hashtable(); // <uri, MorphonDTD>

     private static Hashtable xsls = new
     	Hashtable(); // <uri, MorphonXSL>

    private static Hashtable fps = new
        Hashtable(); // <uri, MorphonFP>

    /**
     * Must be set before any load; with no gate each load only prints a message and leaves its map
     * and array unchanged.
     */
    private static MorphonGate morphonGate;

    /**
     * These stay null until the matching load gets a list back from the gate.
     */
    private static MorphonDocument[] docArr;
    private static MorphonDTD[] dtdArr;
    private static MorphonFrontpage[] fpArr;
    private static MorphonXSL[] xslArr;

    /**
     * Built on first request and reused after that; the frame must already be set, since it is
     * passed in at that point.
     */
    private static MorphonRDFListDialog dtdLD;
    private static MorphonRDFListDialog xslLD;
    private static MorphonRDFListDialog fpLD;
    private static JFrame frame;

    private static Locale myLoc = Locale.getDefault();
    
    public static void setFrame(JFrame frame) {
        MorphonRepositoryServer.frame = frame;
    }

    public static void setMorphonGate(MorphonGate morphonGate) {
        MorphonRepositoryServer.morphonGate = morphonGate;
    }

    public static MorphonGate getMorphonGate() {
        return morphonGate;
    }

    public static void loadDOCs() {
        if (getMorphonGate() != null) {
            // The map is emptied before the gate is asked. If the list call throws, the map stays
            // empty while docArr still holds the earlier list; if it throws partway through the
            // loop, only the entries stored before that point remain.
            docs.clear();
            try {
                docArr = getMorphonGate().listDocuments();
                for (int i=0; i<docArr.length; i++)
                    docs.put( ((docArr[i]).getURI()).getFile(), docArr[i]);
            }
            catch(Exception ex) {
            	System.err.println("doc list, exc:"+ex);
            	ex.printStackTrace();
            }
        }
        else{
        	System.err.println("doc list, Gate==null!");
        }

    }

    public static void loadDTDs() {
        if (getMorphonGate() != null) {
            dtds.clear();
            try {
                dtdArr = getMorphonGate().listDTD();
                for (int i=0; i<dtdArr.length; i++) {
                    // Example: a DTD whose URI has the file part "/x.dtd" is found only by
                    // getDTD("/x.dtd"), so a section's uid attribute must match that string
                    // exactly.
                    dtds.put( ((dtdArr[i]).getURI()).getFile(), dtdArr[i]);
                }
            }
            catch(Exception ex1) {
            	System.err.println("DTD list, exc:"+ex1);
            	ex1.printStackTrace();
            }
        }
         else{
         	System.err.println("DTD list, Gate==null!");
         }
    }

    public static void loadXSLs() {
        if (getMorphonGate() != null) {
            xsls.clear();
            try {
                xslArr = getMorphonGate().listXSL();
                for (int i=0; i<xslArr.length; i++) {
                    xsls.put( ((xslArr[i]).getURI()).getFile(), xslArr[i]);
                }
            }
            catch(Exception ex1) {
        	System.err.println("XSL list, exc:"+ex1);
        	ex1.printStackTrace();
        	}
        }
         else{
        	System.err.println("XSL list, Gate==null!");
        }
    }

    public static void loadFPs() {
	    if (getMorphonGate() != null) {	fps.clear();
	        try {  fpArr = getMorphonGate().listFPs();
		       for (int i=0; i<fpArr.length; i++) {
		           fps.put( ((fpArr[i]).getURI()).getFile(), fpArr[i]);
	               }
	        }		catch(Exception ex1){
				System.err.println("FP list, exc:"+ex1);
				ex1.printStackTrace();
				}
		}
		else{
			System.err.println("FP list, Gate==null!");
		}
	}

    /**
     * Returns null for an unknown uid or before loadDTDs has run; the tree node's addDTD reports
     * this and still builds the entry.
     */
    public static MorphonDTD getDTD(String uid) {
        return ((MorphonDTD) dtds.get(uid));
    }

    /**
     * Counts map entries, not array items, so items that share a file part are counted once.
     */
    public static int getNumberOfXSLs() {
        return xsls.size();
    }

    public static MorphonXSL getXSL(String sid) {
        return ((MorphonXSL) xsls.get(sid));
    }

    public static MorphonFrontpage[] getFrontpageArray() {
        return fpArr;
    }

    public static int getNumberOfFPs() {
	    	return fps.size();
    }

    public static MorphonFrontpage getFP(String fid) {
        return ((MorphonFrontpage) fps.get(fid));
    }

    public static MorphonDocument[] getDocumentArray() {
        return docArr;
    }

    public static MorphonDTD[] getDTDArray() {
        return dtdArr;
    }

    public static MorphonXSL[] getXSLArray() {
        return xslArr;
    }

    public static MorphonRDFListDialog getDTDListDialog() {
        if (dtdLD == null) {
        	// The dialog takes the DTD array as it is at this first call; a later loadDTDs does
        	// not reach a dialog that is already built.
        	dtdLD = new MorphonRDFListDialog(
			frame, Resources.getResourceString(myLoc, "morphonrepositoryserver.selectdtdtext"), Resources.getResourceString(myLoc, "morphonrepositoryserver.canceltext"), true);
		dtdLD.initialize(Resources.getResourceString(myLoc, "morphonrepositoryserver.dtdlisttitle"), getDTDArray());
        }
        return dtdLD;
    }

    public static MorphonRDFListDialog getXSLListDialog() {
        if (xslLD == null) {
            xslLD = new MorphonRDFListDialog(
			frame, Resources.getResourceString(myLoc, "morphonrepositoryserver.selectxsltext"), Resources.getResourceString(myLoc, "morphonrepositoryserver.canceltext"), true);
		xslLD.initialize(Resources.getResourceString(myLoc, "morphonrepositoryserver.xsllisttitle"), getXSLArray());
        }
	    return xslLD;
    }
    public static MorphonRDFListDialog getFPListDialog() {
        if (fpLD == null) {
	    fpLD = new MorphonRDFListDialog(
			frame, Resources.getResourceString(myLoc, "morphonrepositoryserver.selectfptext"), Resources.getResourceString(myLoc, "morphonrepositoryserver.canceltext"), true);
		fpLD.initialize(Resources.getResourceString(myLoc, "morphonrepositoryserver.fplisttitle"), getFrontpageArray());
	}
        return fpLD;
    }

    /**
     * An instance method that resets static state: clearing the three dialogs makes each getter
     * rebuild its dialog with the texts for the new locale.
     */
    public void localeChanged(LocaleChangeEvent event) {
        myLoc = event.getNewLocale();
        dtdLD = null;
        xslLD = null;
        fpLD = null;
    }
}
