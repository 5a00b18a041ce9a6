/*
 * Fetches nearby worlds and augmentations and syncs them into the repository and the augmentation
 * engine. If a data JSON file exists in the offline data directory, it is read instead of the
 * network and deleted after use. Otherwise a gzipped request reports the world and link revisions
 * the caller already has. Both paths end in processResponse. That method hands the snapshot to the
 * repository, passes deleted and inactive ids to the engine's sync, sets each augmentation's
 * visibility from whether its overlay is downloaded, and loads the world models.
 */
package com.rentatix.rentatix.actions;

import com.rentatix.rentatix.Augmentation;
import com.rentatix.rentatix.Aura;
import com.rentatix.rentatix.LatLong;
import com.rentatix.rentatix.R;
import com.rentatix.rentatix.WorldModel;
import com.rentatix.rentatix.application.OfflineDataStore;
import com.rentatix.rentatix.interfaces.AugmentationEngine;
import com.rentatix.rentatix.repository.RepositorySnapshot;
import com.rentatix.rentatix.requests.MappedRequest;
import com.rentatix.rentatix.requests.ResponseListener;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public final class NearbyAurasAction extends DataManagerAction<List<Aura>> {
	final WorldModel[]			worldModels;
	final Augmentation[]		augmentations;
	final int					limit;
	final LatLong				location;
	/**
	 * Becomes true when the snapshot came from the offline file instead of the network.
	 */
	boolean						loadedFromCache	= false;

	private final ResponseListener	listener	= new NearbyResponseListener( this );

	public NearbyAurasAction( LatLong location, WorldModel[] localWorldModels, Augmentation[] localAugmentations, int limit, ActionCallback<List<Aura>> callback ) {
		super( callback );
		this.location = location;
		this.worldModels = localWorldModels;
		this.augmentations = localAugmentations;
		this.limit = limit;
	}

	@Override
	protected final void performRequest() {
		File dir = OfflineDataStore.getOfflineDataDir( dataManager );
		File cacheFile;
		// The assignment inside the condition both fetches the file and tests it. A null result or
		// a missing file falls back to the network request.
		if( (cacheFile = OfflineDataStore.getDataJsonFile( dir )) != null && cacheFile.exists() ) {
			loadedFromCache = true;
			RepositorySnapshot snapshot = readCache( cacheFile );
			processResponse( snapshot );
			// The file is deleted after processing so it is used only once. It is deleted even
			// when parsing failed and readCache returned null.
			OfflineDataStore.deleteDataJson( dir );
		} else {
			MappedRequest request = new MappedRequest( "/phone/nearby",
					dataManager.getJsonMapper(),
					RepositorySnapshot.class );
			if( location != null ) {
				request.addParam( "latitude", Double.toString( location.getLatitude() ) );
				request.addParam( "longitude", Double.toString( location.getLongitude() ) );
				request.addParam( "distance", 0.005 ); // FIXME: magic number
			}
			request.addParam( "limit", limit );
			request.addParam( "includeWorlds", true );
			request.addParam( "includeThumbnails", true );
			request.addParam( "includeModelData", true );
			// Precondition: both arrays must be non-null, and empty arrays add no params. Each
			// known world becomes a param named w_ plus its id, with its revision as the value;
			// for example, world abc at revision 3 gives w_abc=3. Links use the l_ prefix in the
			// same way.
			for( WorldModel worldModel : worldModels ) {
				String worldRequestedParam = String.format( "w_%1$s", worldModel.getWorldId() );
				request.addParam( worldRequestedParam, worldModel.getRevisionId() );
			}
			for( Augmentation augmentation : augmentations ) {
				String linkRequestedParam = String.format( "l_%1$s", augmentation.getLinkId() );
				request.addParam( linkRequestedParam, augmentation.getRevisionId() );
			}
			request.setListener( listener );
			request.setPriority( 4 );
			request.gzipBody();
			dataManager.getSessionManager().sendRequest( id, request );
		}
	}

	/**
	 * Returns null on any parse, mapping or read error, and processResponse turns that null into a
	 * download failure. The two Jackson exceptions are subclasses of IOException, so they must be
	 * caught before it.
	 */
	private RepositorySnapshot readCache( File cacheFile ) {
		try {
			return dataManager.getJsonMapper().readValue( cacheFile, RepositorySnapshot.class );
		} catch( JsonParseException e ) {
			log.w( "Error parsing snapshot cache" );
		} catch( JsonMappingException e ) {
			log.w( "Error mapping snapshot cache" );
		} catch( IOException e ) {
			log.w( "Error reading snapshot cache" );
		}
		return null;
	}

	void processResponse( RepositorySnapshot nearby ) {
		if( nearby == null ) {
			failWithMessage( R.string.rentatix_basicDownloadManagerError );
			return;
		}
		// The action's result comes from the repository through the forwarder, not from this
		// method. The engine updates below do not change what is delivered.
		dataManager.getRepository().refreshSnapshot( nearby, new ActionResultForwarder( this ) );
		// update the engine's augmentations
		AugmentationEngine augEngine = dataManager.getStorage();
		// Either deleted or inactive may be null. When one is present, its worlds and links arrays
		// are used without a null check. Inactive ids are added to the same sets, so an id listed
		// in both appears once.
		Set<String> worldIds = nearby.deleted != null ? new HashSet<String>( Arrays
				.asList( nearby.deleted.worlds ) ) : new HashSet<String>();
		Set<String> linkIds = nearby.deleted != null ? new HashSet<String>( Arrays
				.asList( nearby.deleted.links ) ) : new HashSet<String>();
		if( nearby.inactive != null ) {
			worldIds.addAll( Arrays.asList( nearby.inactive.worlds ) );
			linkIds.addAll( Arrays.asList( nearby.inactive.links ) );
		}
		// The null third argument means no runnable is passed here, unlike the call in
		// UntrackAuraListener.
		augEngine.syncAugmentations( worldIds, linkIds, null );
		if( nearby.allAugmentations != null) {
			File dir = OfflineDataStore.getOfflineDataDir( dataManager );
			for( Augmentation aura : nearby.allAugmentations ) {
				// An augmentation is visible only when its overlay path exists in the offline data
				// directory.
				boolean isAugDownloaded = OfflineDataStore.getOverlayPath( dir, aura.getAugId() ) != null;
				augEngine.setAugmentationVisible( aura, isAugDownloaded );
				// The constant comes first in equals, so a null data URL simply does not match.
				// The schedule call runs once for each placeholder augmentation found.
				if( Augmentation.shareplaceholderURL.equals( aura.getAugDataUrl() ) ) {
					dataManager.getAddAuraIndex().scheduleIfPending();
				}
			}
		}
		if( nearby.allModels != null) {
			for( WorldModel model : nearby.allModels ) {
				augEngine.setWorldModel( model );
			}
		}
	}
}
