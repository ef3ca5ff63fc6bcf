/*
 * Stand-in for the MascotCapsule micro3d v3 API, which no registry serves. It keeps what it is
 * given and draws nothing the program relies on.
 */
package com.mascotcapsule.micro3d.v3;

public class Effect3D
{
  public Effect3D(Object light, int shading, boolean transparency, Texture texture) {}
}
