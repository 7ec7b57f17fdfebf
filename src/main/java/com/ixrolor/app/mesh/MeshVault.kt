package com.ixrolor.app.mesh

import android.content.Context
import java.io.File
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONObject

/** A vault call that failed for a reason Dart can show: [code] and [message] go to it as they are. */
class MeshVaultFailure(val code: String, override val message: String) : Exception(message)

/**
 * Locks the device identity (the node's key and join state) away while the phone should not be
 * reachable, and opens it again. Sealed files are AES-GCM encrypted next to where they were, with
 * a key kept in the app's no-backup storage.
 */
object MeshVault {
  private val IDENTITY = listOf("identity.json", "node.json")
  private const val SUFFIX = ".sealed"

  private fun dir(app: Context) = File(MeshCore.stateDir(app))

  private fun key(app: Context): SecretKeySpec {
    val f = File(app.noBackupFilesDir, "mesh-vault.key")
    // Created on first use as 32 random bytes, for AES-256. Losing this file leaves sealed files
    // unopenable, reported as VAULT_DAMAGED.
    if (!f.exists()) f.writeBytes(ByteArray(32).also { SecureRandom().nextBytes(it) })
    return SecretKeySpec(f.readBytes(), "AES")
  }

  /** `{sealed, files}`: whether the identity is locked, and which files are. */
  fun state(app: Context): String {
    val sealed = IDENTITY.filter { File(dir(app), it + SUFFIX).exists() }
    return JSONObject().put("sealed", sealed.isNotEmpty()).put("files", JSONArray(sealed)).toString()
  }

  /** Leaves the device network and encrypts the identity files; answers the names sealed. */
  fun seal(app: Context): List<String> {
    val open = IDENTITY.filter { File(dir(app), it).exists() }
    if (open.isEmpty()) throw MeshVaultFailure("NOTHING_TO_SEAL", "there is no open device identity on this phone")
    // The node leaves before its identity files are encrypted and removed.
    MeshCore.leaveQuietly()
    for (name in open) {
      val plain = File(dir(app), name)
      // Each file gets a fresh 12-byte IV. The file holds the IV, then the ciphertext with its
      // 128-bit tag.
      val iv = ByteArray(12).also { SecureRandom().nextBytes(it) }
      val c = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.ENCRYPT_MODE, key(app), GCMParameterSpec(128, iv)) }
      File(dir(app), name + SUFFIX).writeBytes(iv + c.doFinal(plain.readBytes()))
      // The plain file is deleted only after its sealed copy is written.
      plain.delete()
    }
    return open
  }

  /** Decrypts the sealed identity files back in place; answers the names opened. */
  fun unseal(app: Context): List<String> {
    val sealed = IDENTITY.filter { File(dir(app), it + SUFFIX).exists() }
    if (sealed.isEmpty()) throw MeshVaultFailure("NOT_SEALED", "the device identity is not locked")
    for (name in sealed) {
      val box = File(dir(app), name + SUFFIX).readBytes()
      val plain = try {
        // The IV is taken from the first 12 bytes. A wrong key, altered bytes or a short file all
        // fail here.
        Cipher.getInstance("AES/GCM/NoPadding")
          .apply { init(Cipher.DECRYPT_MODE, key(app), GCMParameterSpec(128, box, 0, 12)) }
          .doFinal(box, 12, box.size - 12)
      } catch (e: Exception) {
        throw MeshVaultFailure("VAULT_DAMAGED", "the locked device identity could not be opened")
      }
      File(dir(app), name).writeBytes(plain)
      // The sealed file goes only after the plain one is written. A failure midway leaves earlier
      // files opened and later ones sealed.
      File(dir(app), name + SUFFIX).delete()
    }
    return sealed
  }
}
