/*
 * Builds consent text from a list of privacy documents. Each method splits the documents by
 * whether getMarketId is null and joins each group's titles into one string with the separator
 * resource. It then fills a format string and attaches one link per title, which passes that
 * document's title and URL to the callback. setPrivacyPolicyCheckboxes fills two views, one per
 * group, and the four invoke helpers forward to the callback the same way.
 */
package app.util;

import android.content.Context;
import android.widget.TextView;

import com.gigcarshare.R;
import com.lordedex.api.impl.responses.PrivacyPolicyDocument;

import kotlin.jvm.functions.Function3;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles LOPD based permission text view linkification.
 */

public class PrivacyPolicyLinks {

    /**
     * Sets the text of formatId, filled with the titles of the documents that have no market,
     * and links each of those titles to the callback.
     */
    public static void setPrivacyPolicyText(Context context,
                                             List<PrivacyPolicyDocument> allPrivacyDocuments,
                                             TextView policyTextView,
                                             int formatId,
                                             Function3<Context, String, String, Void> callback) {

        List<TextHelper.LinkSpec> linkSpecs = new ArrayList<>();

        List<TextHelper.LinkSpec> linkSpecsForMarket = new ArrayList<>();

        String documents = "";
        String documentsRequiredForMarket = "";

        // List order sets the order of the titles in the text.
        for (int i = 0 ; i < allPrivacyDocuments.size(); i++) {
            PrivacyPolicyDocument document = allPrivacyDocuments.get(i);
            String documentTitle = document.getDocumentTitle();

            if (document.getMarketId() == null) {
                // Joining example: titles A, B, C yield A, then separator(A, B), then
                // separator(separator(A, B), C); the first title is used as is because the string
                // is still empty.
                if (!documents.isEmpty()) {
                    documentTitle = context.getString(R.string.lopd_policy_checkbox_separator,
                            documents,
                            documentTitle);
                }

                documents = documentTitle;

                // The link uses the bare document title, not the joined string, and the lambda
                // captures this document for the click.
                linkSpecs.add(new TextHelper.LinkSpec(
                        document.getDocumentTitle(),
                        () -> invokeDocumentCallbackFirst(callback, context, document)));
            }else if(document.getMarketId() != null){

                if (!documentsRequiredForMarket.isEmpty()) {
                    documentTitle = context.getString(R.string.lopd_policy_checkbox_separator,
                            documentsRequiredForMarket,
                            documentTitle);
                }
                documentsRequiredForMarket = documentTitle;

                linkSpecsForMarket.add(new TextHelper.LinkSpec(
                        document.getDocumentTitle(),
                        () -> invokeDocumentCallbackSecond(callback, context, document)));
            }
        }
        // The view gets the no-market titles inside formatId, followed by their links.
        policyTextView.setText(context.getString(formatId, documents));
        TextHelper.linkify(policyTextView, linkSpecs);
    }

    public static void setPrivacyPolicyCheckboxes(
            Context context,
            List<PrivacyPolicyDocument> allPrivacyDocuments,
            TextView policyCheckbox,
            TextView policyCheckboxMarket,
            Function3<Context, String, String, Void> callback) {

        List<TextHelper.LinkSpec> linkSpecs = new ArrayList<>();
        List<TextHelper.LinkSpec> linkSpecsMarket = new ArrayList<>();

        String documents = "";
        String documentsForMarketChecks = "";

        for (int i = 0 ; i < allPrivacyDocuments.size(); i++) {
            PrivacyPolicyDocument document = allPrivacyDocuments.get(i);
            String documentTitle = document.getDocumentTitle();

            // Documents with no market id go to the first view; all others go to the market view.
            if (document.getMarketId() == null) {
                if (!documents.isEmpty()) {
                    documentTitle = context.getString(R.string.lopd_policy_checkbox_separator,
                            documents,
                            documentTitle);
                }

                documents = documentTitle;

                linkSpecs.add(new TextHelper.LinkSpec(
                        document.getDocumentTitle(),
                        () -> invokeDocumentCallback(callback, context, document)));
            }else if(document.getMarketId() != null){
                // The same joining as for the first group, kept in a separate string so the two
                // texts never mix.
                if (!documentsForMarketChecks.isEmpty()) {
                    documentTitle = context.getString(R.string.lopd_policy_checkbox_separator,
                            documentsForMarketChecks,
                            documentTitle);
                }
                documentsForMarketChecks = documentTitle;

                linkSpecsMarket.add(new TextHelper.LinkSpec(
                        document.getDocumentTitle(),
                        () -> invokeDocumentCallbackForMarket(callback, context, document)));
            }
        }

        // Both checkbox texts use one format resource; an empty group fills it with an empty
        // string.
        String permissionText = context.getString(R.string.lopd_policy_checkbox, documents);

        String permissionTextRequiredForMarket = context.getString(R.string.lopd_policy_checkbox, documentsForMarketChecks);

        policyCheckbox.setText(permissionText);
        policyCheckboxMarket.setText(permissionTextRequiredForMarket);
        // setText runs first so each view already holds the titles when its links are attached.
        TextHelper.linkify(policyCheckbox, linkSpecs);
        TextHelper.linkify(policyCheckboxMarket, linkSpecsMarket);
    }

    private static Object invokeDocumentCallback(
            Function3<Context, String, String, Void> callback,
            Context context,
            PrivacyPolicyDocument document) {
        // Passes title and URL to the callback; the callback's result is discarded.
        callback.invoke(context, document.getDocumentTitle(), document.getDocumentUrl());
        return null;
    }

    private static Object invokeDocumentCallbackForMarket(
            Function3<Context, String, String, Void> callback,
            Context context,
            PrivacyPolicyDocument document) {
        callback.invoke(context, document.getDocumentTitle(), document.getDocumentUrl());
        return null;
    }

    private static Object invokeDocumentCallbackFirst(
            Function3<Context, String, String, Void> callback,
            Context context,
            PrivacyPolicyDocument document) {
        callback.invoke(context, document.getDocumentTitle(), document.getDocumentUrl());
        return null;
    }

    private static Object invokeDocumentCallbackSecond(
            Function3<Context, String, String, Void> callback,
            Context context,
            PrivacyPolicyDocument document) {
        callback.invoke(context, document.getDocumentTitle(), document.getDocumentUrl());
        return null;
    }
}
