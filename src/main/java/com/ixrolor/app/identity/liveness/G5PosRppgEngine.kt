/*
 * Buffers RGB samples, then on finish turns them into one combined signal and grades its in-band
 * spectral signal-to-noise ratio. Samples must arrive with strictly increasing timestamps, and any
 * rejected sample invalidates the whole run. Every method synchronizes on the instance, and close
 * wipes the buffers so later calls report inconclusive.
 */
package com.ixrolor.app.identity.liveness

import memory.wipe
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

class G5PosRppgEngine(private val capacity: Int=256, private val minimumSamples: Int=120, private val minimumCoverage: Double=0.60, private val sampleRateHz: Double=30.0, private val minimumSnrDb: Double=3.0): AutoCloseable {
    private val red=DoubleArray(capacity); private val green=DoubleArray(capacity); private val blue=DoubleArray(capacity); private var size=0; private var lastTimestamp=Long.MIN_VALUE; private var invalid=false
    /**
     * NaN fails every range check, so non-finite channels, low coverage, a full buffer or a
     * repeated timestamp all set the sticky invalid flag.
     */
    @Synchronized fun observe(sample: G5RgbSample){ if(invalid || size>=capacity || sample.red !in -Double.MAX_VALUE..Double.MAX_VALUE || sample.green !in -Double.MAX_VALUE..Double.MAX_VALUE || sample.blue !in -Double.MAX_VALUE..Double.MAX_VALUE || sample.coverage<minimumCoverage || sample.timestampNanos<=lastTimestamp){ invalid=true; return }; red[size]=sample.red; green[size]=sample.green; blue[size]=sample.blue; size++; lastTimestamp=sample.timestampNanos }
    /**
     * Naive DFT over in-band bins. With 120 samples at 30 Hz, the bins are 0.25 Hz apart, so
     * k=3..14 (0.75 to 3.5 Hz) count. It returns the peak power and the mean of the other bins.
     */
    private fun bandPower(values: DoubleArray): Pair<Double,Double>{ val low=0.7; val high=3.5; var best=0.0; var total=0.0; var bins=0; for(k in 1 until values.size/2){ val hz=k*sampleRateHz/values.size; if(hz !in low..high) continue; var real=0.0; var imag=0.0; for(n in values.indices){ val angle=2*Math.PI*k*n/values.size; real+=values[n]*cos(angle); imag-=values[n]*sin(angle) }; val power=real*real+imag*imag; best=max(best,power); total+=power; bins++ }; return best to (if(bins>1) (total-best)/(bins-1) else total) }
    /**
     * Each channel is divided by its mean. Alpha scales y to x's spread, and the 1/size factors
     * cancel. The SNR in dB is 10·log10(peak/noise), floored at 1e-18. With the defaults, 6 dB or
     * more is HIGH, 3 dB or more is MEDIUM, and anything lower is LOW.
     */
    @Synchronized fun finish(): Pair<G5Signal,G5Quality>{ if(invalid || size<minimumSamples) return G5Signal.INCONCLUSIVE to G5Quality.NONE; val r=red.take(size).average(); val g=green.take(size).average(); val b=blue.take(size).average(); if(r<=0.0||g<=0.0||b<=0.0) return G5Signal.INCONCLUSIVE to G5Quality.NONE; val x=DoubleArray(size); val y=DoubleArray(size); var xs=0.0; var ys=0.0; var xx=0.0; var yy=0.0; for(i in 0 until size){ val rn=red[i]/r-1; val gn=green[i]/g-1; val bn=blue[i]/b-1; val xi=gn-bn; val yi=gn+bn-2*rn; x[i]=xi; y[i]=yi; xs+=xi; ys+=yi; xx+=xi*xi; yy+=yi*yi }; val xVar=max(0.0,xx-xs*xs/size); val yVar=max(0.0,yy-ys*ys/size); val alpha=if(yVar>1e-12) sqrt(xVar/yVar) else 0.0; for(i in 0 until size) x[i]=alpha*y[i]+x[i]-(xs+alpha*ys)/size; val (power,noise)=bandPower(x); x.wipe(); y.wipe(); val snrDb=10*ln(max(power,1e-18)/max(noise,1e-18))/ln(10.0); return if(snrDb>=minimumSnrDb) G5Signal.SIGNAL_PRESENT to (if(snrDb>=minimumSnrDb+3.0) G5Quality.HIGH else G5Quality.MEDIUM) else G5Signal.INCONCLUSIVE to G5Quality.LOW }
    /**
     * Setting invalid makes later observe and finish calls return inconclusive.
     */
    @Synchronized override fun close(){ red.wipe(); green.wipe(); blue.wipe(); size=0; lastTimestamp=Long.MIN_VALUE; invalid=true }
}
