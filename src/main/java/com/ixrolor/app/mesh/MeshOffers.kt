package com.ixrolor.app.mesh

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.Uri
import android.util.Log
import com.ixrolor.meshcore.Meshcore
import org.json.JSONObject

/**
 * File offers from the mesh, shown as a notification with Accept and Decline
 * actions.
 */
object MeshOffers {

    private const val TAG = "MeshOffers"

    /** Offer notifications use ids from this base, cycling through SLOTS ids. */
    const val OFFER_NOTIF_BASE = 39200
    private const val SLOTS = 20

    private var seq = 0
    /** offer id -> notification id, so a cancel event can find what to dismiss. */
    private val shown = HashMap<String, Int>()

    /** The notification for a new offer. */
    fun onOffer(ctx: Context, detail: String) {
        val j = try { JSONObject(detail) } catch (t: Throwable) {
            Log.e(TAG, "offer event was not JSON: ${t.message}"); return
        }
        val id = j.optString("id")
        if (id.isNullOrBlank()) {
            Log.w(TAG, "offer event with no id, dropped"); return
        }
        // A missing "bytes" becomes -1, which displays as "?". A missing "seconds" becomes 0,
        // which leaves out the expiry line.
        post(ctx, id, j.optString("from"), j.optString("file"),
            j.optLong("bytes", -1), j.optInt("seconds", 0), j.optString("from_fp"))
    }

    /** A cancel (sender gave up, or it timed out at the layer below). */
    fun onOfferGone(ctx: Context, detail: String) {
        val id = runCatching { JSONObject(detail).optString("id") }
            .getOrDefault("")
        if (id.isBlank()) return
        // No mapping means the offer was already answered or never shown here, so there is nothing
        // to cancel.
        val n = synchronized(shown) { shown.remove(id) } ?: return
        MeshCapabilities.nm(ctx).cancel(n)
    }

    /**
     * Answers an offer from a notification action. The notification id rides
     * on the intent so the right one is cleared whichever button was pressed.
     */
    fun answer(ctx: Context, offerId: String, accept: Boolean, notifId: Int): String {
        // Cleared before the id check, so the notification goes away even when the action carries
        // no offer id.
        MeshCapabilities.nm(ctx).cancel(notifId)
        if (offerId.isBlank()) return "no offer id in the action"
        // Dropping the mapping means a later cancel event for this offer finds nothing. It
        // therefore cannot dismiss a newer offer that has reused the same notification id.
        synchronized(shown) { shown.remove(offerId) }
        return try {
            if (accept) Meshcore.acceptOffer(offerId) else Meshcore.declineOffer(offerId)
            val how = if (accept) "accepted" else "declined"
            Log.i(TAG, how + " " + offerId.take(8) + "…")
            how
        } catch (t: Throwable) {
            Log.e(TAG, "could not answer the offer: ${t.message}")
            "that offer is no longer waiting"
        }
    }

    fun post(ctx: Context, id: String, from: String, file: String,
             bytes: Long, seconds: Int, fromFp: String = "") {
        MeshChannels.ensure(ctx)
        // Ids cycle through 39200..39219: the 21st offer gets 39200 again and replaces whatever
        // notification still holds that id.
        val n = OFFER_NOTIF_BASE + (seq++ % SLOTS)
        synchronized(shown) { shown[id] = n }

        val body = bodyFor(file, bytes, seconds, fromFp)
        val b = Notification.Builder(ctx, MeshChannels.ALERT)
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setContentTitle(titleFor(from))
            .setStyle(Notification.BigTextStyle().bigText(body))
            .setContentText(body.lineSequence().first())
            // Stays until the offer is answered or withdrawn.
            .setAutoCancel(false).setOngoing(true)
            // A tap opens the mesh screen of the app.
            .setContentIntent(PendingIntent.getActivity(
                ctx, n,
                Intent(Intent.ACTION_VIEW, Uri.parse("ixrolor://mesh"))
                    .setPackage(ctx.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_SINGLE_TOP),
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT))
            .addAction(action(ctx, n, id, MeshChannels.ACTION_OFFER_ACCEPT, "Accept"))
            .addAction(action(ctx, n, id, MeshChannels.ACTION_OFFER_DECLINE, "Decline"))
        // From Android 8 the channel's importance governs, and this priority has no effect there.
        b.setPriority(Notification.PRIORITY_HIGH)
        MeshCapabilities.nm(ctx).notify(n, b.build())
        Log.i(TAG, "offer from $from: $file (${humanBytes(bytes)}), id ${id.take(8)}…")
    }

    internal fun titleFor(from: String): String =
        (if (from.isBlank()) "A device" else from) + " wants to send you a file"

    internal fun bodyFor(file: String, bytes: Long, seconds: Int, fromFp: String = ""): String {
        val sb = StringBuilder()
        sb.append(if (file.isBlank()) "a file" else file)
        sb.append(" (")
        sb.append(humanBytes(bytes))
        sb.append(")")
        if (!fromFp.isBlank()) {
            sb.append("\nPinned ")
            sb.append(shortFp(fromFp))
            sb.append(".")
        }
        sb.append("\nAccept saves it on this phone. Nothing is taken until you do.")
        if (seconds > 0) {
            sb.append("\nThe offer expires in ")
            sb.append(seconds)
            sb.append(" s.")
        }
        return sb.toString()
    }

    /** A byte count for display; "?" when the size is unknown (negative). */
    internal fun humanBytes(n: Long): String = when {
        n < 0L -> "?"
        n < 1024L -> "$n B"
        // For example, 1536 bytes gives "1.5 KB". String.format uses the default locale, so the
        // decimal separator may be a comma.
        n < 1048576L -> String.format("%.1f KB", n / 1024.0)
        n < 1073741824L -> String.format("%.1f MB", n / 1048576.0)
        else -> String.format("%.2f GB", n / 1073741824.0)
    }

    /** The first 12 characters of a fingerprint. */
    internal fun shortFp(fp: String): String =
        if (fp.length >= 12) fp.substring(0, 12) else fp

    private fun action(ctx: Context, notifId: Int, offerId: String,
                       which: String, label: String): Notification.Action {
        val intent = Intent(MeshNodeActionReceiver.ACTION_NOTIFICATION)
            .setPackage(ctx.packageName)
            .putExtra("which", which)
            .putExtra("offerId", offerId)
            .putExtra("notifId", notifId)
        // The request code differs per slot and per button, so slot 39200 uses 392001 for Accept
        // and 392002 for Decline. The two intents differ only in extras, so with one shared code
        // FLAG_UPDATE_CURRENT would make both buttons carry the same extras.
        val pi = PendingIntent.getBroadcast(ctx, notifId * 10 +
            if (which == MeshChannels.ACTION_OFFER_ACCEPT) 1 else 2, intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        return Notification.Action.Builder(null as Icon?, label, pi).build()
    }
}
