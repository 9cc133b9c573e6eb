package ixdeLia.resource.def;

import java.awt.Image;

import ixdeLia.resource.ResourceDescriptor;

/**
 * 
 * This subinterface of <code>ResourceDescriptor&lt;Image&gt;</code> can be used as a more
 * convenient way of creating ResourceDescriptors for Images.
 */
public interface ImageResourceDescriptor extends ResourceDescriptor<Image> {

	/**
	 * Target height; the shorter constructors pass -1 for no scaling.
	 */
	int getScaleToheight();
	int getScaleToWidth();
	
}
