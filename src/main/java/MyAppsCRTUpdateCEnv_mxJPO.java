/*
 * Reads a text file of "environment;service;url" lines and, inside one read-write transaction,
 * updates or creates the matching service records for each existing computing environment. mxMain
 * drives the loop. It first looks for a service named after the upper-cased environment name, an
 * underscore and the service name as given. If that service exists, only its URL is updated.
 * Otherwise a switch on the upper-cased service name picks a target service name, endpoint paths
 * and a role list, then updates that service when it exists or creates it through
 * AddTenantServices. Everything is committed once after the last line. The two updateService
 * overloads fetch a stored service, change only the fields that differ and write it back.
 */
import com.dassault_systemes.i3dx.appsmodel.AppsMngtConstants.ServiceName;
import com.dassault_systemes.i3dx.appsmodel.matrix.MQLException;
import com.dassault_systemes.i3dx.appsmodel.matrix.Matrix;
import com.dassault_systemes.i3dx.appsmodel.model.ComputingEnvironment;
import com.dassault_systemes.i3dx.appsmodel.model.Service;
import com.dassault_systemes.i3dx.appsmodel.model.util.ProductUtil;
import com.dassault_systemes.i3dx.appsservices.AddTenantServices;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MyAppsCRTUpdateCEnv_mxJPO {

    private static final Logger       logger   = LoggerFactory.getLogger(MyAppsCRTUpdateCEnv_mxJPO.class);


    /**
     * Entry point taking the input file path as its only argument. Returns 1 when the argument
     * count is wrong and 0 after a successful commit.
     */
    public int mxMain(Context context, String[] args) {
        // Any count other than one, for example no arguments or a path plus an extra value,
        // returns 1 before a transaction is opened or a file is read.
        if (args.length != 1) {
            return 1;
        }

        String inputFilePath = args[0];
        logger.debug("Begin Migration");
        Matrix matrix = new Matrix(context);
        
        try {
			// The transaction is opened before reading so that every update and creation from the
			// file is committed together at the end. A failure on any line means commit is never
			// reached.
			matrix.beginTransactionReadWrite();

            // InputStreamReader without a charset decodes the file with the platform default
            // encoding.
            BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(inputFilePath)));
            String line;
            logger.debug("reading file path : {}", inputFilePath);
            
            // Fetched once before the loop. It is used only as the role list for the 3DDRIVE
            // branch, both when updating and when creating.
            String roleFirstManager = ProductUtil.getPlatformLicenseFirstManager();

            // each line: <computing environment>;<service>;<url>
            while ((line = br.readLine()) != null) {
            	// String.split drops trailing empty fields, so "CE;SVC;" gives two fields and is
            	// skipped, like "CE;SVC;url;extra", which gives four. Only lines with exactly
            	// three fields go on.
            	if ( line.split(";").length != 3 ) {
                	logger.debug("skip line : doe not contain 3 elements");
            		continue;
            	}
            	ComputingEnvironment ce = new ComputingEnvironment(line.split(";")[0]);
            	String url = line.split(";")[2];
            	String serviceName = line.split(";")[1];
            	Service service = new Service(ce.getName().toUpperCase() + "_" + serviceName);
                
                logger.debug("check the inputs || ce : {} || service : {} || url : {}", ce.getName(), service.getName(), url);

            	// Lines whose computing environment does not exist are only logged and skipped. No
            	// service is checked or touched for them.
            	if ( matrix.exists(ce) ) {
                      
                    // A direct match on the combined name takes the three-argument update, so only
                    // the URL can change and the stored roles stay as they are.
                    if( matrix.exists(service) ) {
                        updateService(matrix, ce.getName().toUpperCase() + "_" + serviceName, url);
                    } else {

                        // Reached only when the combined name was not found. Matching is
                        // case-insensitive, so "3ddrive" and "3DDrive" both reach the 3DDRIVE
                        // case. Several cases check and create a different platform name instead,
                        // such as 3DDRIVE mapping to the environment name plus "_DRIVE".
                        switch (serviceName.toUpperCase()) {
                        	case "3DDRIVE":
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_DRIVE")) ) {

                                    // Passing roleFirstManager replaces the stored roles whenever
                                    // they differ from it.
                                    updateService(matrix, ce.getName().toUpperCase() + "_DRIVE", url, roleFirstManager);
                            	}else{
                            		// Created under the ServiceName.DRIVE name rather than the
                            		// input name, with the same role value used for the update
                            		// above.
                            		AddTenantServices.createService(matrix, ce, ServiceName.DRIVE.name(), url, "resources/ENOCsm/3ddriveusr/synchro", "resources/ENOCsm/3ddriveusr/ticket", null, null, "2", "", roleFirstManager);
                            	}
                        		break;

                    		case "STAGINGSERVICE":
                            	// This re-checks the same combined name the outer test already
                            	// found absent, so on this path the create call below is the one
                            	// that runs.
                            	if( matrix.exists(service) ) {
                            		updateService(matrix, ce.getName().toUpperCase() + "_" + serviceName, url, "IFW,InternalDS");
                            	}else{
                            		// Unlike most cases, the URL key passed here is built from the
                            		// upper-cased input name plus "_URL", for example
                            		// "STAGINGSERVICE_URL".
                            		AddTenantServices.createService(matrix, ce, serviceName, url, "resources/DevOpsCommon/people/synchro", "resources/People/ticket", null, null, "1", serviceName.toUpperCase() + "_URL", "IFW,InternalDS");
                            	}
                        		
                        		break;
                        		
                        	case "USERSGROUP":
                            	if( matrix.exists(service) ) {
                            		updateService(matrix, ce.getName().toUpperCase() + "_" + serviceName, url, "IFW");
                            	}else{
                            		AddTenantServices.createService(matrix, ce, serviceName, url, "3drdfpersist/resources/synchro", "3drdfpersist/resources/ticket", null, null, "1", "", "IFW");
                            	}
                        		
                        		break;
                                
                    		case "LAKEGOVERNANCE":
                            	if( matrix.exists(service) ) {
                            		// This update passes no role list, while the create call below
                            		// sets "IFW". So roles only change when the service is newly
                            		// created.
                            		updateService(matrix, ce.getName().toUpperCase() + "_" + serviceName, url);
                            	}else{
                            		AddTenantServices.createService(matrix, ce, serviceName, url, "3drdfpersist/resources/synchro", "3drdfpersist/resources/ticket", null, null, "1", "", "IFW");
                            	}
                        		
                        		break;
                        	
                    		case "ONTOLOGY":
                            	if( matrix.exists(service) ) {
                            		updateService(matrix, ce.getName().toUpperCase() + "_" + serviceName, url);
                            	}else{
                            		AddTenantServices.createService(matrix, ce, serviceName, url, "resources/synchro", "resources/ticket", null, null, "1", "", "CSV");
                            	}
                        		
                        		break;

                        	case "EXPERIMENTALKNOWLEDGE":
                            	if( matrix.exists(service) ) {
                            		updateService(matrix, ce.getName().toUpperCase() + "_" + serviceName, url);
                            	}else{
                            		AddTenantServices.createService(matrix, ce, serviceName, url, "bioek/security/user/synchro", "bioek/security/user/ticket", null, null, "1", "", "BSS");
                            	}
                        		
                        		break;

                        	case "3DNOTIFICATIONS":
                            	if( matrix.exists(service) ) {
                            		updateService(matrix, ce.getName().toUpperCase() + "_" + serviceName, url, "IFW,MPU,UAU");
                            	}else{
                            		AddTenantServices.createService(matrix, ce, serviceName, url, "synchro", "ticket", null, null, "1", serviceName.toUpperCase() + "_URL", "IFW,MPU,UAU");
                            	}
                        		
                        		break;
                        		
                        	case "3DSPACE":
                            	// The input name 3DSPACE maps to the environment name plus
                            	// "_SPACE". Creation uses ServiceName.SPACE and the fixed URL key
                            	// "MYAPPS_URL".
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_SPACE")) ) {
                            		updateService(matrix, ce.getName().toUpperCase() + "_SPACE", url, "CSV,InternalDS");
                            	}else{
                            		AddTenantServices.createService(matrix, ce, ServiceName.SPACE.name(), url, "resources/ENOCsm/usermgmt/synchro", "resources/ENOCsm/usermgmt/ticket", null, null, "2", "MYAPPS_URL", "CSV,InternalDS");
                            	}
                        		break;
                        		
                        	case "6WTAG":
                            	// The input name 6WTAG maps to the environment name plus
                            	// "_TAGGER".
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_TAGGER")) ) {
                            		updateService(matrix, ce.getName().toUpperCase() + "_TAGGER", url, "IFW,MPU,UAU");
                            	}else{
                            		AddTenantServices.createService(matrix, ce, ServiceName.TAGGER.name(), url, "resources/People/synchro", "resources/People/ticket", null, null, "2", "", "IFW,MPU,UAU");
                            	}
                        		break;
                        		
                        	case "GEOSERVICE":
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_GEOSERVICE")) ) {

                                    updateService(matrix, ce.getName().toUpperCase() + "_GEOSERVICE", url);
                            	}else{
            						// Created with empty endpoint paths and an empty role list.
            						// The matching update passes no roles at all.
            						AddTenantServices.createService(matrix, ce, ServiceName.GEOSERVICE.name(), url, "", "", null, null, "3", "GEO_URL", "");

                            	}
                        		break;
                        		
                        	case "GLOBE":
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_GLOBE")) ) {

                                    updateService(matrix, ce.getName().toUpperCase() + "_GLOBE", url);
                            	}else{
            						AddTenantServices.createService(matrix, ce, ServiceName.GLOBE.name(), url, "", "", null, null, "3", "GLOBE_URL", "");

                            	}
                        		break;
                        		
                        	case "SPACONTENTOPTIMIZER":
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_SPACONTENTOPTIMIZER")) ) {

                                    updateService(matrix, ce.getName().toUpperCase() + "_SPACONTENTOPTIMIZER", url);
                            	}else{
            						AddTenantServices.createService(matrix, ce, ServiceName.SPACONTENTOPTIMIZER.name(), url, "", "", null, null, "3", "SPACO_URL", "");

                            	}
                        		break;
                        		
                        	case "3DMESSAGING":
                            	// The input name 3DMESSAGING maps to the environment name plus
                            	// "_RTC". Creation passes "RTC_REST" as the URL key.
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_RTC")) ) {

                                    updateService(matrix, ce.getName().toUpperCase() + "_RTC", url, "IFW,UAU");
                            	}else{
                                    AddTenantServices.createService(matrix, ce, ServiceName.RTC.name(), url, "synchro", "ticket", null, null, "1", "RTC_REST", "IFW,UAU");
                            	}
                        		break;
                        		
                        	case "MPDATAMGT":
                            	// The input name MPDATAMGT maps to the environment name plus
                            	// "_MARKETPLACE".
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_MARKETPLACE")) ) {

                                    updateService(matrix, ce.getName().toUpperCase() + "_MARKETPLACE", url, "PRS,PRB,PRA,MPU");
                            	}else{
            						AddTenantServices.createService(matrix, ce, ServiceName.MARKETPLACE.name(), url, "resources/mdpeople/people/synchro", "resources/mdpeople/people/ticket", null, null, "2", "MP_URL", "PRS,PRB,PRA,MPU");

                            	}
                        		break;
                        		
                        	case "3DEBOM":
                            	// 3DEBOM reuses the same endpoint paths as the 3DDRIVE branch but
                            	// has its own role list.
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_EBOM")) ) {

                                    updateService(matrix, ce.getName().toUpperCase() + "_EBOM", url, "WXD,InternalDS");
                            	}else{
            						AddTenantServices.createService(matrix, ce, ServiceName.EBOM.name(), url, "resources/ENOCsm/3ddriveusr/synchro", "resources/ENOCsm/3ddriveusr/ticket", null, null, "2", "", "WXD,InternalDS");

                            	}

                        		break;
                        		
                        	case "3DCOMMENT":
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_COMMENT")) ) {

                                    updateService(matrix, ce.getName().toUpperCase() + "_COMMENT", url, "IFW,UAU");
                            	}else{
            						AddTenantServices.createService(matrix, ce, ServiceName.COMMENT.name(), url, "social/synchro", "social/ticket", null, null, "1", "COMM_URL", "IFW,UAU");

                            	}
                        		break;
                        		
                        	case "3DSWYM":
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_SWYM")) ) {

                                    updateService(matrix, ce.getName().toUpperCase() + "_SWYM", url, "IFW,MPU,UAU");
                            	}else{
            						AddTenantServices.createService(matrix, ce, ServiceName.SWYM.name(), url, "synchro", "ticket", null, null, "2", "SWYM_URL", "IFW,MPU,UAU");

                            	}
                        		break;
                        		
                        	case "3DPASSPORT":
                            	// The input name 3DPASSPORT maps to the environment name plus
                            	// "_PASSPORT". Its first endpoint path is "synchronize" rather
                            	// than "synchro".
                            	if( matrix.exists(new Service(ce.getName().toUpperCase() + "_PASSPORT")) ) {

                                    updateService(matrix, ce.getName().toUpperCase() + "_PASSPORT", url, "IFW");
                            	}else{
            						AddTenantServices.createService(matrix, ce, ServiceName.PASSPORT.name(), url, "synchronize", "ticket", null, null, "1", "PASSPORT_URL", "IFW");

                            	}
                        		break;
                        		
                        	
                        	default:
                        		if(!url.isEmpty()) {
                                	logger.debug("create service {}", serviceName);

                                    AddTenantServices.createService(matrix, ce, serviceName, url, "synchro", "ticket", null, null, "3", serviceName + "_URL", "");

                        		}
                        		break;
                        	
                        }

                    }

            	}else{
                	logger.debug("skipe line : CE {} does not exists", ce.getName());
            	}


            }

            // Closed after the last line is read and before the commit.
            br.close();

			// Makes every change from the file permanent at once. It is reached only when no line
			// raised an exception.
			matrix.commit();

		} catch (MatrixException | IOException | MQLException e) {
			// Any database, MQL or file error prints the stack trace and terminates the JVM with
			// status 1. The transaction is therefore never committed and the caller gets no return
			// value.
			e.printStackTrace();
			System.exit(1);
			return 1;
		}
        
        
        
        return 0;
       
    }
    
    /**
     * Passes null roles to the four-argument overload, so only the URL is compared and possibly
     * replaced.
     */
    public void updateService(Matrix matrix, String serviceName, String url) throws MQLException {
    	
    	updateService(matrix, serviceName, url, null);
    	
    }
    
    public void updateService(Matrix matrix, String serviceName, String url, String roles) throws MQLException {
    	
        Service service = new Service(serviceName);
        
        // The fetch must come before the comparisons below, since getUrl and getRoles are read
        // from the loaded record.
        matrix.fetch(service);
        
        if( url != null && !url.equals(service.getUrl()) ) {
            service.setUrl(url);
        }
        if(  roles != null && !roles.equals(service.getRoles())  ) {
            service.setRoles(roles);
        }
        
        matrix.update(service);
    }
}
