package com.dralatec.traceback.events;

import android.content.Context;

import com.dralatec.traceback.IAgent;
import com.dralatec.traceback.IDralatecMultiConnector;
import com.dralatec.traceback.DralatecConnector;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * Connector that forwards its calls to a list of embedded connectors.
 * The descriptive values are taken from the first embedded connector.
 */
public abstract class MultiConnector extends DralatecConnector implements IDralatecMultiConnector {

	/**
	 * Insertion order decides call order and which connector is first.
	 */
	private List<DralatecConnector> connectors = new ArrayList<DralatecConnector>();

	protected MultiConnector(Context ctx, IAgent agent) {
		super(ctx, agent);
	}
	
	@Override
	public void setConfig(SessionToken token) {
		// Own configuration is applied before the embedded connectors get the same token.
		super.setConfig(token);
		for (DralatecConnector connector : connectors){
			connector.setConfig(token);
		}
		
	}

	/**
	 * adds an embedded connector to the traceback implementation.
	 */
	@Override
	public void addConnector(DralatecConnector connector){
		// Duplicates are not filtered; a connector added twice is configured, initialized and shut
		// down twice.
		connectors.add(connector);
	}
	
	/**
	 * Initializes the underlying connectors.
	 * @throws UnsupportedEncodingException
	 */
	@Override
	public  void initialize() throws UnsupportedEncodingException{
		for (DralatecConnector connector : connectors){
			// An exception from one connector stops the loop, leaving later ones uninitialized.
			connector.initialize();
		}
	}

	/**
	 * Returns a generic name for the connector
	 */
	@Override
	public String getConnectorName() {
		// All descriptive getters delegate to the first connector, so one must be added before
		// they are called; an empty list throws IndexOutOfBoundsException.
		return connectors.get(0).getConnectorName();
	}

	/**
	 * Returns a name for the connector, for display purposes
	 */
	@Override
	public String getConnectorDisplayName() {
		return connectors.get(0).getConnectorDisplayName();
	}

	/**
	 * Returns the version of this connector
	 */
	@Override
	public String getConnectorVersion() {
		return connectors.get(0).getConnectorVersion();
	}

	/**
	 * Returns the sdk version supported by the connector implementation
	 */	
	@Override
	public String getSdkVersion() {
		return connectors.get(0).getSdkVersion();
	}

	/**
	 * Returns the minimal agent version required for this connector.
	 */
	@Override
	public String getMinAgentVersion() {
		return connectors.get(0).getMinAgentVersion();
	}

	/**
	 * Returns the minimal sdk version supported by this connector.
	 */
	@Override
	public String getMinSdkVersion() {
		return connectors.get(0).getMinSdkVersion();
	}
	/**
	 * Returns the maximal sdk version supported by this connector.
	 */
	@Override
	public String getMaxSdkVersion() {
		return connectors.get(0).getMaxSdkVersion();
	}
	
	@Override
	public void shutdown() {
		for (DralatecConnector connector : connectors){
			// An exception from one connector leaves the later ones running.
			connector.shutdown();
		}
	}
}
