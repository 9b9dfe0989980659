package com.zalbenix.xmleditor.plugin;

/**
 * The FeatureManager class allows plug-ins to configure themselves
	*/
public class FeatureManager {

	/**
	 * Holds one slot per recognized feature, indexed by the *_INDEX constants. All features start
	 * false.
	 */
	protected boolean[] featureValues;

	//
	// Constants:protected
	//

	/** Prefix. */
	protected static final String MORPHON_FEATURES_PREFIX =
	"http://morphon.com/xmleditor/features/";

	/** Feature. */
	protected static final String MORPHON_FEATURE_USE_INTERNAL_ENTITYRESOLVER =
	"use-internal-entityresolver";

	/** Index of the use-internal-entityresolver feature value */
	protected static final int MORPHON_FEATURE_USE_INTERNAL_ENTITYRESOLVER_INDEX =
	0;

	/** Recognized features. */
	private static final String[] RECOGNIZED_FEATURES = { MORPHON_FEATURES_PREFIX +
		MORPHON_FEATURE_USE_INTERNAL_ENTITYRESOLVER
	};

	/**
	 * Constructor.
	 */
	public FeatureManager() {
		// Create feature values data
		featureValues = new boolean[1];
	}

	/**
	 * Returns the state of a recognized feature.
	 */
	public boolean getFeature(String featureId)
	throws MorphonNotRecognizedException,
	MorphonNotSupportedException
	{
// A feature id is the full prefix followed by a known suffix. A missing prefix or an unknown
// suffix throws MorphonNotRecognizedException, and so does a null id.
boolean ret;

		if ( ! featureId.startsWith( MORPHON_FEATURES_PREFIX ) ) {
			throw( new MorphonNotRecognizedException( this, featureId ) );
		}

		// Extract suffix, compare and act...
		String suffix = featureId.substring( MORPHON_FEATURES_PREFIX.length() );

		if ( suffix.equals( MORPHON_FEATURE_USE_INTERNAL_ENTITYRESOLVER ) ) {
			ret = featureValues[ MORPHON_FEATURE_USE_INTERNAL_ENTITYRESOLVER_INDEX ];
		} else {
			throw( new MorphonNotRecognizedException( this, featureId ) );
		}
		return ret;
	}

	/**
	 * Returns the ids of all recognized features.
	 */
	public String[] getFeaturesRecognized() {
		return( RECOGNIZED_FEATURES );
	}

	/**
	 * Check a feature id and see if it is recognized
	 *
	 * @return If true, the feature is recognized, false otherwise
	 */
	public boolean isFeatureRecognized( String featureId ) {

		// Only exact, full-id matches count here; this method never throws for unknown ids.
		String[] myRecognizedFeatures = getFeaturesRecognized();

		for ( int i=0; i < myRecognizedFeatures.length; i++ ) {
			if ( featureId.equals( myRecognizedFeatures[ i ] ) ) {
				return( true );
			}
		}

		return( false );
	}

	/**
	 *
	 * @see #getFeature
	 */
	public void setFeature(String featureId, boolean state)
	throws MorphonNotRecognizedException,
	MorphonNotSupportedException
	{
		if ( ! featureId.startsWith( MORPHON_FEATURES_PREFIX ) ) {
			throw( new MorphonNotRecognizedException( this, featureId ) );
		}

		// Extract suffix, compare and act...
		String suffix = featureId.substring( MORPHON_FEATURES_PREFIX.length() );

		// RECOGNIZED_FEATURES, the suffix checks here and in getFeature, and the array size in the
		// constructor must all be kept in step when a feature is added.
		if ( suffix.equals( MORPHON_FEATURE_USE_INTERNAL_ENTITYRESOLVER ) ) {
			featureValues[ MORPHON_FEATURE_USE_INTERNAL_ENTITYRESOLVER_INDEX ] =
			state;
		} else {
			throw( new MorphonNotRecognizedException( this, featureId ) );
		}
	}

	/**
	 * Indicates that the XMLEditor does not recognize a feature
	 */
	public static class MorphonNotRecognizedException extends Exception {

		//
		// Data
		//

		/** This exception's manager. */
		private final FeatureManager manager;

		//
		// Constructors
		//

		public MorphonNotRecognizedException( FeatureManager manager, String message ) {
			super( message );
			this.manager = manager;
		}

	}


	public static class MorphonNotSupportedException extends Exception {

		//
		// Data
		//

		/** This exception's manager. */
		private final FeatureManager manager;

		//
		// Constructors
		//


		public MorphonNotSupportedException( FeatureManager manager, String message ) {
			super( message );
			this.manager = manager;
		}

	}
}
