/*
 * Serializable holder for a list of message references; the constructor keeps the given list and
 * getReferences returns that same object.
 */
package com.draderix.pro.activity;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageReferenceList implements Serializable {
	private static final long serialVersionUID = -362030695690460939L;
	
	ArrayList<MessageReference> references;

	public MessageReferenceList(ArrayList<MessageReference> references) {
		this.references = references;
	}
	
	public ArrayList<MessageReference> getReferences() {
		return references;
	}

}
