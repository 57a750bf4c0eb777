/*
 * Describes the outcome for one object in a bulk delete reply: a code and a reason, plus either a
 * Success holding the object's resource URL or a Failure holding a service exception with a
 * message id, text and variables. The getters for success, failure and serviceException return a
 * new empty instance when the field is null. That instance is not stored, so setting values on it
 * changes nothing. Whether a part is absent can therefore be seen only through the public fields,
 * not through the getters.
 */
package com.ixlalor.vvm.mstore.bulkdelete.bean;

public class BulkResponse {

    public class Success {
        public String resourceURL;

        public String getResourceURL() {
            return resourceURL;
        }

        public void setResourceURL(String resourceURL) {
            this.resourceURL = resourceURL;
        }
    }

    public class Failure {
        public ServiceException serviceException;

        public ServiceException getServiceException() {
            if (serviceException == null) {
                return new ServiceException();
            }
            return serviceException;
        }

        public void setServiceException(ServiceException serviceException) {
            this.serviceException = serviceException;
        }

        public class ServiceException {
            public String messageId;
            public String text;
            /**
             * May be null; unlike the object getters, getVariables returns the field unchanged.
             */
            public String[] variables;

            public String getMessageId() {
                return messageId;
            }

            public String getText() {
                return text;
            }

            public String[] getVariables() {
                return variables;
            }

            public void setMessageId(String messageId) {
                this.messageId = messageId;
            }

            public void setText(String text) {
                this.text = text;
            }

            public void setVariables(String[] variables) {
                this.variables = variables;
            }
        }
    }

    public Success success;
    public Failure failure;
    public String reason;
    public int code;

    public int getCode() {
        return code;
    }

    public Failure getFailure() {
        if (failure == null) {
            return new Failure();
        }
        return failure;
    }

    public String getReason() {
        return reason;
    }

    public Success getSuccess() {
        if (success == null) {
            return new Success();
        }
        return success;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFailure(Failure failure) {
        this.failure = failure;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setSuccess(Success success) {
        this.success = success;
    }
}
