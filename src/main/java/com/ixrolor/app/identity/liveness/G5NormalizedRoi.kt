package com.ixrolor.app.identity.liveness

import com.ixrolor.app.identity.camera.NormalizedFrameRegion

/** Region of a frame sampled for rPPG: the camera's normalized region under its liveness name. */
typealias G5NormalizedRoi = NormalizedFrameRegion
