/*
 * Maps each kind of resource to the TypeManager class used when a descriptor names no class of its
 * own. Each constant overrides getDefaultTypeManager to return its class.
 */
package ixdeLia.resource;

import ixdeLia.resource.def.AudioTypeManager;
import ixdeLia.resource.def.ImageTypeManager;
import ixdeLia.resource.def.MIDITypeManager;
import ixdeLia.resource.def.TextTypeManager;

/** Retrieve the TypeManager for a given type. See subclasses... */
public enum ResourceType {
	
	IMAGE() {
		@Override 
		public Class<? extends TypeManager> getDefaultTypeManager() {
			return ImageTypeManager.class;
		}
	},
	MIDI() {
		@Override 
		public Class<? extends TypeManager> getDefaultTypeManager() {
			return MIDITypeManager.class;
		}
	},
	SOUND() {
		@Override
		public Class<? extends TypeManager> getDefaultTypeManager() {
			return AudioTypeManager.class;
		}		
	},
	TEXT() {
		@Override 
		public Class<? extends TypeManager> getDefaultTypeManager() {
			return TextTypeManager.class;
		}
	};
	
	/**
	 * The class is instantiated reflectively once per manager, so it needs an accessible
	 * no-argument constructor.
	 */
	public abstract Class<? extends TypeManager> getDefaultTypeManager();
	
}
