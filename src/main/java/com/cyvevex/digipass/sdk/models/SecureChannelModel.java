package com.cyvevex.digipass.sdk.models;

/**
 * Marks the secure channel's helpers.
 */
public interface SecureChannelModel {
}
