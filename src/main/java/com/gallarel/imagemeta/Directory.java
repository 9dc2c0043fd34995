package com.gallarel.imagemeta;

import java.io.Serializable;

/**
 * One group of image metadata values. DirectoryRegistry keeps a single instance of each concrete
 * subclass, created through its public no-argument constructor.
 */
public abstract class Directory implements Serializable
{
}
