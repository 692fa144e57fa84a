/*
 * Serializable holder for one document row: an id, a title and a view counter, all strings, set
 * through the three-argument constructor or the setters, which store values unchecked.
 */
package com.obbetix.ap2_internal.list;

import java.io.Serializable;

public class DocList implements Serializable {
    String documentId;
    String documentTitle;
    String viewCounter;
    String _notes;
    String _jam_keluar;
    String _total_jamkerja;

    /**
     * The no-argument constructor leaves every field null until the setters fill it in, so readers
     * must expect null.
     */
    public DocList() {}
    public DocList(String documentId, String documentTitle, String viewCounter) {
        this.documentId = documentId;
        this.documentTitle = documentTitle;
        this.viewCounter = viewCounter;
    }

    public String getDocumentId() {
        return documentId;
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public String getdocumentTitle() {
        return documentTitle;
    }

    public void setdocumentTitle(String documentTitle) {
        this.documentTitle = documentTitle;
    }

    public String getviewCounter() {
        return viewCounter;
    }

    public void setviewCounter(String viewCounter) {
        this.viewCounter = viewCounter;
    }




}
