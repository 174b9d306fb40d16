/*
 * A player's skin model name paired with its raw PNG bytes.
 */
package ru.teldenex.cma.network;

public record SkinSyncData(String model, byte[] png) {
}
