package com.zalbenix.xmleditor.help;

import com.zalbenix.css.CssConstants;
import com.zalbenix.text.CommentElement;
import com.zalbenix.text.Element2;
import com.zalbenix.text.TextElement;
import com.zalbenix.text.XmlDocument;
import com.zalbenix.text.XmlElement;
import com.zalbenix.text.XmlEntity;
import com.zalbenix.xml.Attribute;
import com.zalbenix.xml.ValidityResult;
import com.zalbenix.xmleditor.utils.Messages;

import java.util.Enumeration;

public class HelpBuilder {

  public static final String EMPTY = "";
  protected final static String NEWLINE = "\n";

  public static HelpTopic buildHelpTopic(Element2 target) {
    if (target == null)
      return null;
    HelpTopic topic = new HelpTopic();
    StringBuffer description = new StringBuffer();
      
    XmlDocument doc = target.getOwnerDocument();

    switch ( target.getNodeType() ) {
	default:
		break;
    case Element2.ELEMENT:
    case Element2.ROOT: {
      // ELEMENT and ROOT share this branch; the later cast to TextElement assumes both are
      // element nodes. The help title and text are the element's "special-name" and "description"
      // style values.
      String title = (String) target.getAttribute(CssConstants.BOXED_SPECIAL_NAME);
      // Without a CSS help title the element name is used.
      if (title == null)
        title = target.getElementName();
      topic.title = title;
      String helpText = (String) target.getAttribute(CssConstants.BOXED_DESCRIPTION);
      if (helpText != null) {
          topic.description = helpText + NEWLINE;
      }
      else {
        topic.description = EMPTY;
      }
      String tips = Messages.getString("helpframe.element.tips");
      // The tips message holds a list of IDs, each naming another key, e.g. IDs "a b" read
      // "helpframe.element.tips.a" and ".b".
      String tipID[] = com.zalbenix.utils.TextUtils.tokenize( tips );
      topic.tips = new String[tipID.length];
      for (int i = 0; i < tipID.length; i++)
        topic.tips[i] = Messages.getString("helpframe.element.tips." + tipID[i]);
      String followUp = (String)target.getAttribute(CssConstants.FOLLOW_UP);
      // The follow-up line uses the FOLLOW_UP attribute value.
      if ( followUp != null)
      	topic.description += ( Messages.getString( "helpframe.follow.up" ) + " " + followUp );
      // Status codes 1 to 5 add a matching message; any other code adds nothing.
      // A document without a grammar has no validator, and its elements no validity message.
      ValidityResult status = doc.getValidator() == null ? new ValidityResult()
                              : doc.getValidator().getValidity((TextElement)target);
      switch (status.status) {
      	default:
      		break;
      	case 1:
          topic.description += Messages.getString( "helpframe.invalid.element");
          break;
      	case 2:
      		topic.description += Messages.getString( "helpframe.element.should.be.empty");
      		break;
      	case 3:
      		topic.description += Messages.getString( "helpframe.no.content.model");
      		break;
      	case 4:
      		topic.description += Messages.getString( "helpframe.needs.more.at.end");
      		break;
      	case 5:
      		// Without a message content is missing at the start; otherwise the grammar's message
      		// is appended.
      		if ( status.message == null )
      			topic.description += Messages.getString( "helpframe.needs.more.at.start");
      		else
      			topic.description += Messages.getString( "helpframe.erroneous.from") + " " + status.message;
      		break;
      }
      for (Enumeration e = ((TextElement)target).getAttributeSet().getAttributes(); e.hasMoreElements(); )
        if ( ((Attribute)e.nextElement()).isGenerated() ) {
          topic.description += Messages.getString( "helpframe.sysgen.attributes");
          break;
        }
      break;
    }
    case Element2.TEXT: {
      topic.title = Messages.getString("helpframe.text");
      String tips = Messages.getString("helpframe.text.tips");
      String tipID[] = com.zalbenix.utils.TextUtils.tokenize( tips );
      topic.tips = new String[tipID.length];
      for (int i = 0; i < tipID.length; i++) {
        topic.tips[i] = Messages.getString("helpframe.text.tips." + tipID[i]);
      }
      break;
    }
    case Element2.ENTITY: {
      topic.title =
          Messages.getString("helpframe.entity")+" "+target.getElementName();
      
      // Entity topics get no tips, leaving the tips array null.
      topic.description = ((XmlEntity)target).getText();
      break;
    }
    case Element2.PROCESSING_INSTRUCTION: {
      topic.title =
          Messages.getString("helpframe.pi")+" "+target.getElementName();
          
      topic.description = "<?" + ((XmlElement)target).getTarget() + " " + ((XmlElement)target).getData() + "?>";
      break;
    }
    case Element2.COMMENT: {
      topic.title = Messages.getString("helpframe.comment");
      topic.description =
          "<!--" + ((CommentElement)target).getText() + "-->";
      break;
    }
    }
    // Node types not listed, and also 6, return a topic with all fields null.
    return topic;
  }

}
