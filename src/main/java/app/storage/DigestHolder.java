/*
 * Pairs a MessageDigest with its own PoolState for pooling through PooledItem; getBuffer returns
 * that same state on every call.
 */
package app.storage;

import pool.PoolState;
import pool.PooledItem;

import java.security.MessageDigest;

public final class DigestHolder implements PooledItem {
   public final PoolState buffer;
   public final MessageDigest digest;

   public DigestHolder(MessageDigest digest) {
      buffer = new PoolState();
      this.digest = digest;
   }

   @Override
   public PoolState getBuffer() {
      return buffer;
   }
}
