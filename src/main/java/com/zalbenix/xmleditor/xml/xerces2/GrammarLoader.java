/*
 * Loads a DTD or W3C XML Schema grammar for a chosen resource through a Xerces grammar-caching
 * configuration and returns it as a content-model validator with its root element set. loadGrammar
 * resolves the input with the given entity resolver, picks the grammar type from the system id,
 * parses into a shared grammar pool, and turns any collected error into a LoadException. The root
 * element is either checked against the grammar or picked by selectRootElement, which may ask the
 * user. IOException, XNIException and SAXException are all rethrown as LoadException.
 */
package com.zalbenix.xmleditor.xml.xerces2;

import com.zalbenix.chooser.ChosenResource;
import com.zalbenix.share.event.CancelException;
import com.zalbenix.text.LoadException;
import com.zalbenix.xml.ElementGrammar;
import com.zalbenix.xml.EntityUtils;
import com.zalbenix.xml.ErrorCollector;
import com.zalbenix.xml.entityresolvers.EntityBroker;
import com.zalbenix.xml.xerces2.AbstractContentModelValidator;
import com.zalbenix.xml.xerces2.BaseGrammarLoader;
import com.zalbenix.xml.xerces2.DTDHandlerWrapper;
import com.zalbenix.xml.xerces2.ErrorHandlerAdapter;
import com.zalbenix.xml.xerces2.GrammarDeclaration;
import com.zalbenix.xml.xerces2.SchemaGrammarDeclaration;
import com.zalbenix.xmleditor.dialogs.RootElementDialog;

import java.awt.Component;
import java.io.IOException;
import java.util.Vector;

import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.impl.dtd.DTDGrammar;
import org.apache.xerces.impl.xs.SchemaGrammar;
import org.apache.xerces.parsers.XMLGrammarCachingConfiguration;
import org.apache.xerces.util.EntityResolverWrapper;
import org.apache.xerces.util.SymbolTable;
import org.apache.xerces.xni.XMLDTDHandler;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.grammars.Grammar;
import org.apache.xerces.xni.grammars.XMLGrammarPool;
import org.apache.xerces.xni.parser.XMLInputSource;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class GrammarLoader extends BaseGrammarLoader {


  private static boolean debug=true;


  /**
   * Returns null when the resolver finds no input for cr, otherwise a validator with root name,
   * public id and normalized system id set; a given rootElem must be declared in the grammar, or
   * loading fails.
   */
  public static ElementGrammar loadGrammar(Component c,EntityResolver resolver,String rootElem,ChosenResource cr,ErrorCollector errorCollector,boolean listenToFileChanges) throws CancelException, LoadException{
    try{

      XMLGrammarPool pool=BaseGrammarLoader.getGrammarPool(listenToFileChanges);

      SymbolTable symbolTable = new SymbolTable();

      // The DTD handler is handed on to the DTD loader that parseGrammar uses as well, so
      // notations and unparsed entities reach it.
      XMLGrammarCachingConfiguration config=new XMLGrammarCachingConfiguration(symbolTable,pool){
        public void setDTDHandler(XMLDTDHandler handler){
          super.setDTDHandler(handler);
          fDTDLoader.setDTDHandler(handler);
        }
      };

       EntityResolverWrapper er=new EntityResolverWrapper(resolver);
      config.setEntityResolver(er);
      // A DTD handler is installed only when the resolver also implements DTDHandler, and it is
      // cleared again before a successful return.
      if(resolver instanceof DTDHandler){
        config.setDTDHandler(new DTDHandlerWrapper((DTDHandler) resolver));
      }


      ErrorHandlerAdapter eh=new ErrorHandlerAdapter(errorCollector);
      config.setErrorHandler(eh);

      // The internal error reporter gets the same adapter, so messages it raises also land in
      // errorCollector, whose counts decide success after parsing.
      XMLErrorReporter xer=(XMLErrorReporter)config.getProperty("http://apache.org/xml/properties/internal/error-reporter");
      xer.setProperty("http://apache.org/xml/properties/internal/error-handler",eh);


      config.setFeature("http://xml.org/sax/features/external-general-entities",true);
      config.setFeature("http://xml.org/sax/features/external-parameter-entities",true);
      config.setFeature("http://xml.org/sax/features/validation",true);
      config.setFeature("http://apache.org/xml/features/validation/schema",true);
      // Parsing goes on past a fatal error so that later errors are still collected; the count
      // check after parseGrammar then rejects the grammar.
      config.setFeature("http://apache.org/xml/features/continue-after-fatal-error",true);

      String systemID=cr.getSystemID();
      String publicID=cr.getPublicID();

      InputSource inputSource;

      if(resolver instanceof EntityBroker){
        inputSource=((EntityBroker)resolver).resolveRequestInput(cr);
      }else{
        inputSource=resolver.resolveEntity(publicID,systemID);
      }

      if(inputSource==null){
        return null;
      }

      String type="http://www.w3.org/2001/XMLSchema";

      // Only a system id ending in .dtd, in any letter case, selects DTD parsing: "Book.DTD" gives
      // a DTD, while "book.xsd" or a null system id keeps the schema type.
      if(systemID!=null && systemID.toLowerCase().endsWith(".dtd")){
        type="http://www.w3.org/TR/REC-xml";
      }


      XMLInputSource xis=new XMLInputSource(inputSource.getPublicId(),inputSource.getSystemId(),null,inputSource.getByteStream(),inputSource.getEncoding());

      Grammar grammar=config.parseGrammar(type,xis);

      // Errors and fatal errors both count, warnings do not; one of either rejects the grammar
      // even though parseGrammar returned.
      int errorCount=errorCollector.getErrorCount()+errorCollector.getFatalErrorCount();
      if(errorCount>0){
        throw new LoadException("Could not load it, damnit",errorCollector);
      }

      AbstractContentModelValidator cmv=null;

      // Both sides are the same string literal, so this is true only when the .dtd branch above
      // replaced type; the grammar is then cast to DTDGrammar, otherwise to SchemaGrammar.
      if(type=="http://www.w3.org/TR/REC-xml"){
        cmv=new GrammarDeclaration((DTDGrammar)grammar);
      }else{
        cmv=new SchemaGrammarDeclaration(pool,(SchemaGrammar)grammar, er,symbolTable);
      }


      if(rootElem!=null){
        // A content spec type of -1 means the given name is not declared in this grammar.
        if(cmv.getElementContentSpecType(rootElem)==-1){
          throw new LoadException("Loading Grammar cancelled because specified rootelement: "+rootElem+" was not found in this grammar");
        }
        cmv.setName(rootElem);
      }else{
        Vector v=cmv.getElementInfosVector(null);
        com.zalbenix.xml.GrammarElementInfo root=selectRootElement(v,c);
        if(root==null){
          throw new LoadException("Loading Grammar cancelled because  we could not find a root element  in this grammar");
        }
        cmv.setName(root.getName());
        cmv.setRootInfos(root);
      }
      cmv.setPublicId(publicID);
      cmv.setSystemId(EntityUtils.normalizeSystemId(systemID));

      if(resolver instanceof DTDHandler){
        config.setDTDHandler(null);
      }
      return cmv;
    }catch(IOException e) {
      if(debug){
        e.printStackTrace();
      }
      throw new LoadException("Loading grammer cancelled because IOException "+e.getMessage()+" was received");
    }catch(XNIException e) {
      if(debug){
        e.printStackTrace();
      }
      throw new LoadException("Loading grammer cancelled because XNIException "+e.getMessage()+" was received");
    }catch(SAXException e) {
      if(debug){
        e.printStackTrace();
      }
      throw new LoadException("Loading grammer cancelled because SAXException "+e.getMessage()+" was received");
    }

  }

  /**
   * A dialog appears only when c is non-null and there are two or more candidates; otherwise the
   * first candidate is returned, or null for an empty vector. c is only tested for null.
   */
  public static com.zalbenix.xml.GrammarElementInfo selectRootElement(Vector rootElements,Component c) throws CancelException{
    if(c!=null && rootElements.size()>1){
      RootElementDialog grd=new RootElementDialog(rootElements);
      grd.show();

      // A declined dialog aborts the whole load instead of falling back to the first candidate.
      if(grd.accepted){
        return (com.zalbenix.xml.GrammarElementInfo)grd.getSelectedElement();
      }else{
        throw new CancelException("User choose not to select a root element");
      }

    }else{
      if(rootElements.size() > 0){
        return (com.zalbenix.xml.GrammarElementInfo)rootElements.firstElement();
      }else{
        return null;
      }
    }
  }
}
