/*
 * Holds a cached AudioManager behind a synchronized static getter, plus a helper that rebuilds a
 * point on a binary-field curve from a compressed byte encoding. getAudioManager fetches the
 * service in place on the main looper, or on a thread with no looper. Otherwise it hands the
 * lookup to a background executor and waits. decompressPoint uses the curve coefficients a and b,
 * field traces, and a randomized solver for z^2 + z = beta.
 */
package androidx.media3.common.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import ecmath.BinaryCurve;
import ecmath.CurveConstants;
import ecmath.CurvePoint;
import ecmath.FieldElement;

import tasks.ContextTask;

import java.math.BigInteger;
import java.util.Random;

public abstract class AudioManagerCompat {
    public static AudioManager audioManager;

    // Decompresses a point; the last byte's low bit selects the root.
    public static CurvePoint decompressPoint(BinaryCurve curve, byte[] encoded) {
        int length = encoded.length;
        FieldElement yTilde = curve.fromBigInteger(BigInteger.valueOf(encoded[length - 1] & 1));
        // The whole array, including the selecting bit, is read as an unsigned big-endian x.
        FieldElement x = curve.fromBigInteger(new BigInteger(1, encoded));
        FieldElement trace = x;
        // After fieldSize - 1 steps, trace holds x + x^2 + x^4 + ..., which is the field trace of
        // x; x is adjusted by one when that trace differs from a.
        for (int k = 1; k < x.getFieldSize(); k++) {
            trace = trace.square().add(x);
        }
        if (!trace.equals(curve.coefficientA)) {
            x = x.addOne();
        }
        FieldElement y;
        if (x.isZero()) {
            y = curve.coefficientB.sqrt();
        } else {
            // Holds beta first, then the root of z^2 + z = beta, or null if there is none.
            FieldElement solution = x.square().invert().multiply(curve.coefficientB).add(curve.coefficientA).add(x);
            solve: {
                if (!solution.isZero()) {
                    FieldElement zero = curve.fromBigInteger(CurveConstants.ZERO);
                    Random random = new Random();
                    int fieldSize = solution.getFieldSize();
                    FieldElement candidate;
                    do {
                        FieldElement t = curve.fromBigInteger(new BigInteger(fieldSize, random));
                        FieldElement w = solution;
                        candidate = zero;
                        for (int k = 1; k <= fieldSize - 1; k++) {
                            FieldElement wSquared = w.square();
                            candidate = candidate.square().add(wSquared.multiply(t));
                            w = wSquared.add(solution);
                        }
                        // w ends as the trace of beta, and a nonzero trace means the equation has
                        // no root, so the point is rejected.
                        if (!w.isZero()) {
                            solution = null;
                            break solve;
                        }
                    } while (candidate.square().add(candidate).isZero());
                    solution = candidate;
                }
            }
            if (solution != null) {
                FieldElement solutionTrace = solution;
                for (int k = 1; k < solution.getFieldSize(); k++) {
                    solutionTrace = solutionTrace.square().add(solution);
                }
                // z and z + 1 both solve the equation; the one whose trace equals the selecting
                // bit is kept, and y = x·z.
                y = x.multiply(!solutionTrace.equals(yTilde) ? solution.addOne() : solution);
            } else {
                y = null;
            }
        }
        if (y == null) {
            throw new IllegalArgumentException("Invalid point compression");
        }
        return curve.createPoint(x.toBigInteger(), y.toBigInteger());
    }

    public static synchronized AudioManager getAudioManager(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            audioManager = null;
        }
        AudioManager cached = audioManager;
        if (cached != null) {
            return cached;
        }
        Looper myLooper = Looper.myLooper();
        // Off the main looper, the lookup runs on a background executor while this thread blocks
        // on condition. getClass() then throws if audioManager was left null.
        if (myLooper != null && myLooper != Looper.getMainLooper()) {
            androidx.media3.common.util.e_2 condition = new androidx.media3.common.util.e_2();
            androidx.media3.common.util.a_2.f().execute(new ContextTask(applicationContext, condition, 5));
            condition.a();
            AudioManager fetched = audioManager;
            fetched.getClass();
            return fetched;
        }
        // On the main looper, or on a thread with no looper, the service is fetched in place, and
        // getClass() throws if it is null.
        AudioManager systemService = (AudioManager) applicationContext.getSystemService(Context.AUDIO_SERVICE);
        audioManager = systemService;
        systemService.getClass();
        return systemService;
    }
}
