/*
 * Image descriptor that adds a target width and height to the bean fields. Every constructor with
 * arguments funnels into the six-argument one, defaulting to PRELOAD and to the IMAGE type manager
 * class when none is given.
 */
package ixdeLia.resource.def;

import java.awt.Image;

import ixdeLia.resource.LoadMethod;
import ixdeLia.resource.ResourceType;
import ixdeLia.resource.TypeManager;

public class ImageRD extends BeanRD<Image> implements ImageResourceDescriptor {

	private int scaleToheight = 0;
	private int scaleToWidth = 0;
	
	public ImageRD() {
		super();
	}
	
	public ImageRD(String path , String resourceKey) {
		// Passes -1 for both sizes, unlike the no-argument form, whose size fields stay 0.
		this(path,resourceKey, LoadMethod.PRELOAD, -1,-1, null);
	}
	
	public ImageRD(String path , String resourceKey, int scaleToWidth, int scaleToheight) {
		this(path,resourceKey, LoadMethod.PRELOAD, scaleToWidth, scaleToheight, null);
	}
	
	public ImageRD(String path , String resourceKey, int scaleToWidth, int scaleToheight, Class<? extends TypeManager> tm) {
		this(path,resourceKey, LoadMethod.PRELOAD, scaleToWidth, scaleToheight, tm);
	}

	public ImageRD(String path , String resourceKey , LoadMethod loadMethod, int scaleToWidth, int scaleToheight, Class<? extends TypeManager> tm) {
		// Uses the class-based super constructor, so the resource type stays null and the type
		// manager class is always set.
		super(path, resourceKey, tm!=null?tm:ResourceType.IMAGE.getDefaultTypeManager(), loadMethod);
		this.scaleToWidth = scaleToWidth;
		this.scaleToheight = scaleToheight;
	}

	
	@Override
	public int getScaleToheight() {
		return scaleToheight;
	}

	@Override
	public int getScaleToWidth() {
		return scaleToWidth;
	}

	public void setScaleToheight(int scaleToheight) {
		this.scaleToheight = scaleToheight;
	}

	public void setScaleToWidth(int scaleToWidth) {
		this.scaleToWidth = scaleToWidth;
	}



}
