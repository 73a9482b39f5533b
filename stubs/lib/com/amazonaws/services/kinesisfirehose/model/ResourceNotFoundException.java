// Stand-in for AWS Kinesis Firehose (aws-android-sdk-kinesis is not served): the named stream does not exist.
package com.amazonaws.services.kinesisfirehose.model;

import com.amazonaws.AmazonServiceException;

public class ResourceNotFoundException extends AmazonServiceException {

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
