package com.google.mediapipe.proto;

public abstract class u_2 extends E5.z_2 {}
