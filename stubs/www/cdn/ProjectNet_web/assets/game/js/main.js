console.log("game start");
