package ixdeLia.resource.def;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import ixdeLia.resource.AbstractTypeManager;
import ixdeLia.resource.ResourceDescriptor;

public class ImageTypeManager extends AbstractTypeManager<Image>
{

	/**
	 * @see ixdeLia.resource.AbstractTypeManager#getResourceFromData(
	 *      ixdeLia.resource.ResourceDescriptor, byte[])
	 */
	@Override
	public Image getResourceFromData(ResourceDescriptor rd, byte[] data) throws Exception
	{
		// Stays null unless the descriptor carries scale sizes, so plain descriptors skip the
		// scaling step below.
		Dimension scaleD = null;
		if (rd instanceof ImageResourceDescriptor)
		{
			ImageResourceDescriptor ird = (ImageResourceDescriptor) rd;
			scaleD = new Dimension(ird.getScaleToWidth(), ird.getScaleToheight());
		}

		Image img = null;
		try
		{
			// we want to read the image using any of the registered
			// readers. We must have a reader known for the image format it claims to be by extension
			String[] arr = rd.getPath().split("\\.");
			// String.split never returns null or an empty array for a non-empty path, so this
			// branch is reached only in odd cases; a path with no dot yields the whole path as the
			// "extension".
			if (arr == null || arr.length == 0)
			{
				img = ImageIO.read(new ByteArrayInputStream(data));
			}
			else
			{
				// The last dot-separated segment names the format, e.g. "img/icon.png" gives
				// "png".
				String ext = arr[arr.length - 1];
				ImageInputStream imageStream = ImageIO.createImageInputStream(new ByteArrayInputStream(
						data));
				Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName(ext);
				try
				{
					while (readers.hasNext())
					{
						ImageReader reader = readers.next();
						reader.setInput(imageStream);
						try
						{
							img = reader.read(0);
						}
						finally
						{
							reader.dispose();
						}
						// The first reader that decodes image 0 wins; later readers are not tried.
						if (img != null) break;
					}
				}
				finally
				{
					imageStream.close();
				}
				// Also thrown when no reader is registered for the extension at all.
				if (img == null) throw new Exception("No image reader for ext " + ext);
			}

			// A width or height below 1 on either side, such as the -1 of the constructors or the 0
			// of a bare ImageRD, turns scaling off.
			if (scaleD != null && scaleD.width > 0 && scaleD.height > 0)
			{
				Image scale = img.getScaledInstance(scaleD.width, scaleD.height, Image.SCALE_SMOOTH);

				// The scaled image is drawn onto a fresh ARGB canvas of exactly the target size,
				// so it may be larger or smaller than the decoded one.
				BufferedImage bi = new BufferedImage(
					scaleD.width,
					scaleD.height,
					BufferedImage.TYPE_INT_ARGB);
				bi.getGraphics().drawImage(scale, 0, 0, null);
				img = bi;
			}
			return img;
		}
		catch (Throwable t)
		{
			// Wraps every failure, including Errors, so callers see one checked Exception naming
			// the path.
			throw new Exception("Could not load image (" + rd.getPath() + "). Cause:"
					+ t.getMessage(), t);
		}
	}

}
