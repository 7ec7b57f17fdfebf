/*
 * Decodes raw bytes into a policy envelope, operational policy or rollback command.
 */
package com.ixrolor.app.identity.liveness

interface G5PolicyCodec { fun envelope(bytes: ByteArray): G5PolicyEnvelope; fun policy(bytes: ByteArray): G5OperationalPolicy; fun rollback(bytes: ByteArray): G5RollbackCommand }
