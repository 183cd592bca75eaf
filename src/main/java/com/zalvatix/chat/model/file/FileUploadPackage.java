/*
 * Reads the upload form the server returns: Form gives the target URL and a Fields object, and the
 * Fields getters hand back each value unchanged so it can be sent as a form field alongside the
 * file.
 */
package com.zalvatix.chat.model.file;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The upload form the server hands out: {"form": {"url": ..., "fields": {...}}}. The fields are
 * posted with the file to form.url.
 */
public class FileUploadPackage {

    //    ===== FIELDS =====

    @Expose
    private Form form;

    //    ===== GETTER/SETTER =====

    public Form getForm() {
        return form;
    }

    /**
     * getForm() returns null when the reply has no form key, so callers must check it before
     * reading the URL or fields.
     */
    public static class Form {

        @Expose
        private String url;

        @Expose
        private Fields fields;

        public String getUrl() {
            return url;
        }

        public Fields getFields() {
            return fields;
        }
    }

    public static class Fields {

        /**
         * Mapped from the key "AWSAccessKeyId" exactly as spelled there; the Java field name
         * differs only in its case.
         */
        @Expose
        @SerializedName("AWSAccessKeyId")
        private String awsAccessKeyId;

        @Expose
        private String key;

        @Expose
        private String acl;

        @Expose
        private String policy;

        @Expose
        private String signature;

        /**
         * Read as a string, so a value such as "201" stays text and is not parsed as a number.
         */
        @Expose
        @SerializedName("success_action_status")
        private String successActionStatus;

        public String getAWSAccessKeyId() {
            return awsAccessKeyId;
        }

        public String getKey() {
            return key;
        }

        public String getAcl() {
            return acl;
        }

        public String getPolicy() {
            return policy;
        }

        public String getSignature() {
            return signature;
        }

        public String getSuccessActionStatus() {
            return successActionStatus;
        }
    }
}
