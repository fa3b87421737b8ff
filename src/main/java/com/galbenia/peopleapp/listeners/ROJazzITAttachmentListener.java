package com.galbenia.peopleapp.listeners;

import com.galbenia.peopleapp.models.ticketmodels.ReadOnlyJazzITAttachmentModel;

/** Told when a read-only ticket's attachment is tapped, and asked to save a PDF sent as base64. */
public interface ROJazzITAttachmentListener {

    void onAttachmentClickListener(ReadOnlyJazzITAttachmentModel attachmentModel);

    void SavePdfFile(String fileName, String pdfAsB64);
}
