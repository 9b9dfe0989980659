package com.zalbenix.xml.xerces2;
public abstract class GrammarDeclaration extends AbstractContentModelValidator {
}
